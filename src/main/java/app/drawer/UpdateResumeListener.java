/*
 * Handles the update info fetched when the activity resumes. If a flexible update finished
 * downloading in the meantime, the restart snackbar is shown again; any other install status does
 * nothing.
 */
package app.drawer;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;

/** On resume, an update downloaded meanwhile is offered for restart. */
public final class UpdateResumeListener implements OnSuccessListener<AppUpdateInfo> {
    private final DrawerBaseActivity activity;

    public UpdateResumeListener(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            DrawerBaseActivity.Companion.showRestartSnackbar(activity);
        }
    }
}
