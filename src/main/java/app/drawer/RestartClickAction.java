/*
 * Reads the update manager from DrawerBaseActivity at tap time and completes the downloaded
 * flexible update, which installs it and restarts the app.
 */
package app.drawer;

import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateManager;

/** The restart snackbar's action: installs the downloaded update. */
public final class RestartClickAction implements View.OnClickListener {
    private final DrawerBaseActivity activity;

    public RestartClickAction(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUpdateManager manager = activity.getAppUpdateManager();
        // With no manager set on the activity, the tap does nothing.
        if (manager != null) {
            manager.completeUpdate();
        }
    }
}
