package unnamed;

public abstract class NullValueKt {
   /**
    * Discards its argument and always returns null, whatever is passed in.
    */
   public static final Object ignoreValue(Object value) {
      return null;
   }
}
