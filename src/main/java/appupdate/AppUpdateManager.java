package appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.UpdateAvailability;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallStateUpdatedListener;

/** The Play in-app update manager, asking for one update type (AppUpdateType). */
public final class AppUpdateManager {
    private final com.google.android.play.core.appupdate.AppUpdateManager play;
    private final int updateType;

    public AppUpdateManager(com.google.android.play.core.appupdate.AppUpdateManager play, int updateType) {
        this.play = play;
        this.updateType = updateType;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return play.getAppUpdateInfo();
    }

    /** Whether the info offers an update of this manager's type. */
    public boolean offersUpdate(AppUpdateInfo info) {
        return info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(updateType);
    }

    public void startUpdateFlowForResult(AppUpdateInfo info, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        play.startUpdateFlowForResult(info, updateType, activity, requestCode);
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        play.registerListener(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        play.unregisterListener(listener);
    }

    /** Installs a downloaded update; the app restarts. */
    public void completeUpdate() {
        play.completeUpdate();
    }
}
