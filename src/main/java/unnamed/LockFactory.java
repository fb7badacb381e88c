/*
 * Builds MutexLock objects backed by SimpleLock and keeps two named symbols, NO_OWNER and
 * ALREADY_LOCKED_BY_OWNER, created once when the class loads and shared by every caller.
 */
package unnamed;

public abstract class LockFactory {
   private static final NamedSymbol alreadyLockedByOwner;
   private static final NamedSymbol noOwner;

   public static final MutexLock createLock(boolean limited) {
      return (MutexLock)(new SimpleLock(limited));
   }

   // Uses the default value (false) for the flag when bit 0 of the mask is set.
   public static MutexLock createLock(boolean limited, int mask, Object marker) {
      // marker is never read, and only bit 0 of mask is tested, so masks 1 and 3 behave alike.
      MutexLock lock = createLock((mask & 1) == 0 ? limited : false);
     return lock;
   }

   public static final NamedSymbol getNoOwner() {
      return noOwner;
   }

   public static final NamedSymbol getAlreadyLockedByOwner() {
      return alreadyLockedByOwner;
   }

   static {
      noOwner = new NamedSymbol("NO_OWNER");
      alreadyLockedByOwner = new NamedSymbol("ALREADY_LOCKED_BY_OWNER");
   }
}
