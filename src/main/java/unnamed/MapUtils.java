/*
 * Looks up a key, treating a key mapped to null as present and an absent key as an error.
 */
package unnamed;

import java.util.Map;
import java.util.NoSuchElementException;

abstract class MapUtils {

    public static final Object getOrThrow(Map map, Object key) {
        map.getClass();
      Object obj = map.get(key);
      if (obj != null) {
        return obj;
      }
      // get alone returns null in both cases, so containsKey tells them apart.
      if (map.containsKey(key)) {
        return null;
      }
      throw new NoSuchElementException("Key " + key + " is missing in the map.");
    }


}
