package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.telsaza.grammar.R;

/**
 * A spinner shown while a request runs. Callers may also put their own dialog in {@link #dialog}.
 */
public final class LoadingDialog {
    public Dialog dialog;

    /** The number is the callers' defaults mask; it changes nothing. */
    public LoadingDialog(int defaults) {
    }

    /** A null message shows the plain loading text. */
    public void show(Activity activity, String title, String message) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setTitle(title);
        progress.setMessage(message != null ? message : activity.getString(R.string.loading));
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        dialog = progress;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
