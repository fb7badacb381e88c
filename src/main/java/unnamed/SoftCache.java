/*
 * Caches one computed value behind a soft reference and recomputes it after collection.
 */
package unnamed;

import java.lang.ref.SoftReference;
import kotlin.jvm.functions.Function0;

final class SoftCache {
   public volatile SoftReference<Object> cachedValue = new SoftReference(null);//volatile 保证多线程下对该引用的读写可见

   public SoftCache() {
   }

   //软引用（Soft reference）适用于内存敏感的缓存：值被回收后会重新计算
   public final Object getOrCompute(Function0 compute){
      synchronized (this){
         Object value = this.cachedValue.get();
         if(value != null){
            return value;
         }
         // compute runs while the lock is held, so concurrent callers wait instead of computing
         // twice; a null result is recomputed on the next call.
         Object computed = compute.invoke();
         cachedValue = new SoftReference(computed);
         return computed;
      }
   }

}
