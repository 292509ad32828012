/*
 * Shows the rating question unless the apprater preferences already hold dontshowagain, which
 * either button sets through the navigation listeners. Yes also tells an AppRaterListener: the one
 * passed in, or else the constructor's default. No tells none. show only forwards to
 * showRateDialog.
 */
package rating;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.others.AppRater;

import navigation.RatingDialogNoListener;
import navigation.RatingDialogYesListener;

/**
 * The rating prompt of the question screens: the home screen's "Enjoying ...?" question, asked
 * until the user answers it.
 */
public final class AppRaterHelper {
    public static AppRaterHelper instance;

    /** Told of a rating when a call passes no listener of its own. */
    private final AppRaterListener defaultListener;

    public AppRaterHelper(AppRaterListener defaultListener) {
        this.defaultListener = defaultListener;
    }

    public void show(Activity activity, AppRaterListener listener) {
        showRateDialog(activity, listener);
    }

    public void showRateDialog(final Activity activity, AppRaterListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
        // Once either button has run, each later call returns here without building a dialog.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        final SharedPreferences.Editor editor = prefs.edit();
        // If both listeners are null, Yes only saves the flag and opens the store page.
        final AppRaterListener done = listener != null ? listener : defaultListener;
        String name = AppRater.appName != null ? AppRater.appName : activity.getString(R.string.app_name);
        // Not cancelable, so back or an outside tap cannot close it; only a button answer ends it.
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying " + name + "?")
                .setCancelable(false)
                .setPositiveButton("Yes!", (dialog, which) -> {
                    new RatingDialogYesListener(activity, editor).onClick(dialog, which);
                    if (done != null) {
                        done.onRatingDone();
                    }
                })
                .setNegativeButton("Not Really", new RatingDialogNoListener(editor, activity))
                .create()
                .show();
    }
}
