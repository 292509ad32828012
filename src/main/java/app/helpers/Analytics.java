/*
 * Builds a Google Analytics event hit by hand from measurement-protocol keys. It sets the
 * tracker's screen name and then sends the hit; logEvent only forwards to sendEvent.
 */
package app.helpers;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/** Sends one analytics event (Google Analytics hit parameters) on the app's tracker. */
public final class Analytics {
    private Analytics() {
    }

    public static void sendEvent(Tracker tracker, String screen, String category, String action,
                                 String label, long value) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        // The value is sent as decimal text, so ChildClickListener's -1 goes out as "-1".
        hit.put("&ev", Long.toString(value));
        tracker.setScreenName(screen);
        tracker.send(hit);
    }

    public static void logEvent(Tracker tracker, String screen, String category, String action,
                                String label, long value) {
        sendEvent(tracker, screen, category, action, label, value);
    }
}
