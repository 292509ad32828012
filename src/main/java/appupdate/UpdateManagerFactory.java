package appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/** Makes the app's one update manager on first use. */
public final class UpdateManagerFactory {

    public interface Provider {
        AppUpdateManager get();
    }

    /** Gives the manager; a test may put Play's FakeAppUpdateManager here. */
    public Provider managerProvider;
    private AppUpdateManager manager;

    public UpdateManagerFactory(final Context context) {
        managerProvider = () -> {
            synchronized (UpdateManagerFactory.this) {
                if (manager == null) {
                    manager = AppUpdateManagerFactory.create(context);
                }
                return manager;
            }
        };
    }
}
