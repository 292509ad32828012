package appupdate;

/** Holds the app's update-manager maker for the whole process (set on the first drawer screen). */
public final class AudioFileLoader {
    public static UpdateManagerImpl instance;

    private AudioFileLoader() {
    }
}
