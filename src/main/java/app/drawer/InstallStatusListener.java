/*
 * Listens to a flexible update's install progress on the Play update manager. Once the download is
 * complete, it asks the activity's companion to show the restart snackbar; every other status is
 * ignored.
 */
package app.drawer;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

/** Offers the restart once the update has been downloaded. */
public final class InstallStatusListener implements InstallStateUpdatedListener {
    private final DrawerBaseActivity activity;

    public InstallStatusListener(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            DrawerBaseActivity.Companion.showRestartSnackbar(activity);
        }
    }
}
