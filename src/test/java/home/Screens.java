package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;

/** A signed-in start, opening a screen, and the screen it opened. */
final class Screens {
    static Application app;

    static Application signedIn() {
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app);
        // Past the first launch and off the prompt interval: no subscription check.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count_subscription", 1).commit();
        return app;
    }

    /** Opens a screen with CATEGORY_ID, and POST_ID or TITLE when given. */
    static <T extends Activity> T open(Class<T> type, int categoryId, Object postIdOrTitle) {
        Intent intent = new Intent(app, type).putExtra("CATEGORY_ID", categoryId);
        if (postIdOrTitle instanceof Integer) intent.putExtra("POST_ID", (int) postIdOrTitle);
        if (postIdOrTitle instanceof String) intent.putExtra("TITLE", (String) postIdOrTitle);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
