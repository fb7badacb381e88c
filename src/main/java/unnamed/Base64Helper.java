/*
 * Decodes URL-safe Base64 given without padding or line wraps; null input returns null.
 */
package unnamed;

import android.util.Base64;

public abstract class Base64Helper {
   public static byte[] decodeBase64(String text) {
      if (text == null) {
         return null;
      } else {
         return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
      }
   }
}
