package appupdate;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/** Makes the app's one update manager on first use. */
public final class UpdateManagerImpl {

    public interface Provider {
        AppUpdateManager get();
    }

    /** Gives the manager; a test may put one over Play's FakeAppUpdateManager here. */
    public Provider managerProvider;
    private AppUpdateManager manager;

    public UpdateManagerImpl(final UpdateDataHolder holder) {
        managerProvider = () -> {
            synchronized (UpdateManagerImpl.this) {
                if (manager == null) {
                    manager = new AppUpdateManager(AppUpdateManagerFactory.create(holder.context), holder.updateType);
                }
                return manager;
            }
        };
    }
}
