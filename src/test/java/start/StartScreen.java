/*
 * Walks the chain of screens from the home screen. Whenever the current screen has both started
 * another and is finishing, the next screen is built from its intent. Each step and the final
 * screen get time for TestServer replies. The final screen's view tree is then read for visible
 * text and hints and drawn into a bitmap with Robolectric's native graphics.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsaza.telsaza.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestServer;

/**
 * The start command (README): launches the launcher activity against the server's stand-in, follows
 * the screens it opens, prints the visible texts of the screen it reaches and writes its picture to
 * target/screen.png. With -Dstart.email and -Dstart.password a seed user signs in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartScreen {

    @Test
    public void start() throws IOException {
        System.out.println("Server stand-in: " + TestServer.ROOT);
        String email = System.getProperty("start.email");
        // Without the property no one signs in, and the home screen hands over to sign-in.
        if (email != null) {
            TestServer.signIn(RuntimeEnvironment.getApplication(), email, System.getProperty("start.password"));
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A hop is taken only when a screen has started another and is finishing. A screen that
        // starts something but stays open is the one reported. Five hops is the limit on a chain
        // that keeps redirecting.
        for (int hops = 0; hops < 5; hops++) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || !activity.isFinishing()) break;
            activity = Robolectric.buildActivity(forName(next.getComponent().getClassName()), next).setup().get();
        }
        settle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts) System.out.println("  " + text);
        // The decor view is laid out at the configured 360×640 dp, which at mdpi is 360×640
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Turns the started intent's class name into an activity class. An unknown name stops the run
     * with an IllegalStateException.
     */
    private static Class<? extends Activity> forName(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives the server's answers up to two seconds to arrive on the main looper. */
    private static void settle() {
        // The condition only turns true on wall-clock time, so each call lasts the full two
        // seconds, with TestServer.await doing the waiting.
        long end = System.currentTimeMillis() + 2000;
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Text is trimmed, so blank text counts as empty. An empty view falls back to its
            // hint, bracketed to tell it apart from real text, and a view with neither adds
            // nothing.
            if (textView.getText().toString().trim().length() > 0) texts.add(textView.getText().toString().trim());
            else if (textView.getHint() != null) texts.add("[" + textView.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
