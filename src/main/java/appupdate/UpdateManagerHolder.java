package appupdate;

/** Holds the app's update-manager factory for the whole process (set on the first drawer screen). */
public final class UpdateManagerHolder {
    public static UpdateManagerFactory instance;

    private UpdateManagerHolder() {
    }
}
