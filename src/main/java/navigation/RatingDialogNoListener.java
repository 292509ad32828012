/*
 * Handles the rating question's negative button. It stores dontshowagain as true, which is the
 * flag AppRaterHelper reads before showing the question, and then closes the dialog.
 */
package navigation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/** "Not Really" to the rating question: stops asking. */
public final class RatingDialogNoListener implements DialogInterface.OnClickListener {
    private final SharedPreferences.Editor editor;

    public RatingDialogNoListener(SharedPreferences.Editor editor, Activity activity) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.putBoolean("dontshowagain", true);
        // apply saves without blocking the click.
        editor.apply();
        dialog.dismiss();
    }
}
