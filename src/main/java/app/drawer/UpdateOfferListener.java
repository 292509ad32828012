/*
 * Receives the answer to an update-info request and starts a flexible update only when one is
 * available and that type is allowed. It registers the activity's install state listener before
 * starting the flow, so download progress reaches it, and removes that listener if the flow cannot
 * be launched.
 */
package app.drawer;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/** The start's update answer: an offered update is downloaded while install progress is followed. */
public final class UpdateOfferListener implements OnSuccessListener<AppUpdateInfo> {
    private final DrawerBaseActivity activity;

    public UpdateOfferListener(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        AppUpdateManager manager = activity.getAppUpdateManager();
        // When there is no update, or only an immediate update is allowed, nothing is registered
        // or started.
        if (manager != null && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            manager.registerListener(activity.getInstallStateListener());
            try {
                // The result comes back to DrawerBaseActivity.onActivityResult as request 530.
                manager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, 530);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                // The flow never started, so the listener registered above would otherwise stay
                // attached.
                activity.unregisterInstallListener();
            }
        }
    }
}
