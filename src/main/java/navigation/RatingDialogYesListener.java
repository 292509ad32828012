/*
 * Handles the rating question's positive button. It stores the same dontshowagain flag as the
 * negative button, opens a market: link built from the package name, and then closes the dialog.
 */
package navigation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/** "Yes!" to the rating question: stops asking and opens the app's store page. */
public final class RatingDialogYesListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final SharedPreferences.Editor editor;

    public RatingDialogYesListener(Activity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.putBoolean("dontshowagain", true);
        editor.apply();
        // The flag is applied before the launch, so the question stays off even if opening the
        // link throws.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        dialog.dismiss();
    }
}
