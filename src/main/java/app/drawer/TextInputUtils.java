/*
 * Reports whether an edit field holds only whitespace or nothing, trimming its text before the
 * emptiness check.
 */
package app.drawer;

import android.text.TextUtils;
import android.widget.EditText;

public final class TextInputUtils {

  public static boolean isTextEmpty(EditText text) {
    return TextUtils.isEmpty(text.getText().toString().trim());
  }
}
