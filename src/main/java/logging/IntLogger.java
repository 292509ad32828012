package logging;

import android.util.Log;

/** Debug log of a label followed by a number. */
public final class IntLogger {
    private IntLogger() {
    }

    public static void log(String label, int value, String tag) {
        Log.d(tag, label + value);
    }
}
