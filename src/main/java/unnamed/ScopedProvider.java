/*
 * Caching provider that calls its delegate once and returns that same instance on every later get.
 * It uses double-checked locking on volatile fields and drops the delegate after the first value
 * is stored.
 */
package unnamed;

public final class ScopedProvider<T> implements Provider<T> {
   private static final Object UNINITIALIZED = new Object();
   private volatile Provider<T> delegate;
   private volatile Object value = UNINITIALIZED;

   private ScopedProvider(Provider<T> delegate) {
      this.delegate = delegate;
   }

   public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
      NotNullChecks.checkNotNull(delegate);
      // A provider that is already scoped is returned as is, so wrapping twice adds no second
      // cache.
      return (Provider)(delegate instanceof ScopedProvider ? delegate : new ScopedProvider(delegate));
   }

   private static Object checkNotRecursive(Object current, Object instance) {
      if (current != UNINITIALIZED) {
         if (current != instance) {
            MessageFailures.fail("Scoped provider was invoked recursively returning different results: ", current, " & ", instance, ". This is likely due to a circular dependency.");
            return null;
         } else {
            return instance;
         }
      } else {
         return instance;
      }
   }

   @Override
   @SuppressWarnings("unchecked")
   public T get() {
      Object local = this.value;
      if (local == UNINITIALIZED) {
         synchronized(this) {
            local = this.value;
            if (local == UNINITIALIZED) {
               local = this.delegate.get();
               // If the delegate's get re-entered this provider and already stored a value, a
               // different result here is reported as a circular dependency.
               this.value = checkNotRecursive(this.value, local);
               this.delegate = null;
            }
         }
      }

      return (T) local;
   }
}
