package logging;

import android.util.Log;

/** Debug log of a prefix followed by a text. */
public final class Logger {
    private Logger() {
    }

    public static void log(StringBuilder prefix, String text, String tag) {
        Log.d(tag, prefix.append(text).toString());
    }
}
