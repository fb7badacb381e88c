/*
 * Reads an EditText's current text as a String and tests whether it holds any non-whitespace
 * character.
 */
package unnamed;

import android.text.Editable;
import android.widget.EditText;

public abstract class EditTextUtils {
   public static final String getTextString(EditText textView) {
      textView.getClass();
      return textView.getText().toString();
   }

   public static final boolean hasText(EditText textView) {
      textView.getClass();
      Editable text = textView.getText();
      text.getClass();
      // Text made only of spaces or other whitespace counts as having no text.
      return !kotlin.text.StringsKt.isBlank(text);
   }
}
