package appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/** Makes the app's one update manager on first use. */
public final class UpdateManagerImpl {

    public interface Provider {
        AppUpdateManager get();
    }

    /** Gives the manager; a test may put Play's FakeAppUpdateManager here. */
    public Provider managerProvider;
    private AppUpdateManager manager;

    public UpdateManagerImpl(final Context context) {
        managerProvider = () -> {
            synchronized (UpdateManagerImpl.this) {
                if (manager == null) {
                    manager = AppUpdateManagerFactory.create(context);
                }
                return manager;
            }
        };
    }
}
