/*
 * Error carrying a message that can be replaced by a default one.
 */
package unnamed;

public final class NotImplementedError extends Error {

      public NotImplementedError(String str) {
        super(str);
      }

     public NotImplementedError(String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
         // If bit 0 of i is set, str is ignored: i=1 gives the default text, while i=0 keeps str.
         this((i & 1) != 0 ? "An operation is not implemented." : str);
     }
}
