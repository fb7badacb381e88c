/*
 * Random source that returns the calling thread's ThreadLocalRandom.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSourceBase {
   @Override
   public Random getRandom() {
      return ThreadLocalRandom.current();
   }
}
