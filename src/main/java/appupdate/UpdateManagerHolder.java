package appupdate;

/** Holds the app's update-manager maker for the whole process (set on the first drawer screen). */
public final class UpdateManagerHolder {
    public static UpdateManagerImpl instance;

    private UpdateManagerHolder() {
    }
}
