/*
 * Robolectric tests of the tool screens, run against the local test server, which is reset and
 * signed into before each test. Each test opens its tool from the navigation drawer on
 * MainActivity and follows the intent that the drawer starts, so the drawer wiring is checked
 * along with the screen. The colour checker tests seed or clear the colour preferences first. The
 * camera test draws its own picture for the OCR. The premium test drives the WebViewClient
 * directly with hand-made requests.
 */
package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.CameraViewActivity;
import com.telsaza.telsaza.activities.ColorCheckerActivity;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.activities.PremiumWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.helpers.AppSharedPrefs;
import testsupport.TestServer;

/** The tool screens, each opened from its drawer entry on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Resetting first puts back the server's seed data that an earlier test may have changed;
     * signing in then saves the first seed user's profile in the app's preferences, as the sign-in
     * screen does.
     */
    @Before
    public void signIn() {
        TestServer.reset();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the home screen through setup(), fires the drawer item's action, and takes the intent
     * it started from the shadow activity. It then builds the target screen with that same intent,
     * so any extras it carries arrive. If the item starts nothing, next is null and this fails
     * before the assertion.
     */
    private static <T extends Activity> T fromDrawer(int itemId, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Only works for plain colour backgrounds; any other drawable throws ClassCastException here.
     */
    private static int colorOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * commit() writes synchronously, so the three hex strings are stored before the screen built
     * afterwards reads them.
     */
    private static void store(String primary, String accent, String dark) {
        AppSharedPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.edit()
                .putString("primaryColor", primary).putString("accentColor", accent)
                .putString("darkColor", dark).commit();
    }

    @Test
    public void colourCheckerAppliesAndStoresThePickedColours() {
        // The stored values must come back in the three inputs.
        store("#3F51B5", "#FFC107", "#303F9F");
        ColorCheckerActivity a = fromDrawer(R.id.nav_color_checker, ColorCheckerActivity.class);
        assertEquals("#3F51B5", a.primaryColorInput.getText().toString());
        assertEquals("#FFC107", a.accentColorInput.getText().toString());
        assertEquals("#303F9F", a.darkColorInput.getText().toString());

        // A long press opens the picker; its first colour (red) lands in the field with its '#'.
        a.primaryColorInput.performLongClick();
        // Position 0 of the picker list is the first colour, which the assertion below expects to
        // be #F44336.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 0, 0);
        assertEquals("#F44336", a.primaryColorInput.getText().toString());

        // The accent field keeps its stored #FFC107, so all three fields are filled when Generate
        // is pressed.
        a.darkColorInput.setText("#B71C1C");
        a.generateButton.performClick();

        // Primary goes to the sample view, the sample buttons and the action bar's custom layout;
        // accent goes to the progress tint; dark goes to the status bar.
        int red = Color.parseColor("#F44336");
        assertEquals(red, colorOf(a.colorCheckerView));
        assertEquals(red, colorOf(a.sampleButton1));
        assertEquals(red, colorOf(a.sampleButton3));
        assertEquals(red, colorOf(a.getSupportActionBar().getCustomView().findViewById(R.id.parentLayout)));
        assertEquals(ColorStateList.valueOf(Color.parseColor("#FFC107")),
                a.progressIndicator.getIndeterminateTintList());
        assertEquals(Color.parseColor("#B71C1C"), a.getWindow().getStatusBarColor());
        // Only the changed primary and dark values are checked as saved.
        SharedPreferences prefs = AppSharedPrefs.getInstance(a).prefs;
        assertEquals("#F44336", prefs.getString("primaryColor", null));
        assertEquals("#B71C1C", prefs.getString("darkColor", null));
    }

    @Test
    public void colourCheckerAppliesNothingWhileAFieldIsEmpty() {
        // No colours are stored in this test, so the fields start empty.
        ColorCheckerActivity a = fromDrawer(R.id.nav_color_checker, ColorCheckerActivity.class);
        // Nothing stored: the sample view shows the theme colour.
        int theme = a.getResources().getColor(R.color.theme_color, null);
        assertEquals(theme, colorOf(a.colorCheckerView));

        // The accent field stays empty, so pressing Generate must leave the theme colour in place.
        a.primaryColorInput.setText("#000000");
        a.darkColorInput.setText("#000000");
        a.generateButton.performClick();
        assertEquals(theme, colorOf(a.colorCheckerView));
    }

    /**
     * Native graphics mode makes the canvas below draw real pixels, which the OCR needs in order
     * to find any text.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textCameraHandsAPictureToTheOcrAndGetsItsLines() {
        CameraViewActivity a = fromDrawer(R.id.nav_text_camera, CameraViewActivity.class);
        TextView text = a.findViewById(R.id.textView);

        // No camera exists here: the capture button asks the camera for a picture and none comes.
        a.findViewById(R.id.captureButton).performClick();
        // Runs anything posted to the main looper, so a late result would show up before the text
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text.getText().toString());

        // The picture the camera would hand over: two lines of text on white.
        Bitmap picture = Bitmap.createBitmap(400, 140, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(32);
        canvas.drawText("RECEIPT 4821", 20, 50, paint);
        canvas.drawText("TOTAL 96.50", 20, 110, paint);

        // A one-element array lets the lambda store its result. The assertion reads it straight
        // after the call, so this relies on detectText calling back before it returns.
        final List<?>[] lines = new List<?>[1];
        a.getTextDetection().detectText(picture, found -> lines[0] = found);
        assertEquals(Arrays.asList("RECEIPT 4821", "TOTAL 96.50"), lines[0]);
    }

    /**
     * A top-level, gesture-driven GET to url, just enough to call the request-taking
     * shouldOverrideUrlLoading directly.
     */
    private static WebResourceRequest linkTo(final String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void premiumPageKeepsLinksInItsWebViewAndTheAccountsTaxLinkCloses() {
        PremiumWebViewActivity a = fromDrawer(R.id.nav_premium, PremiumWebViewActivity.class);
        WebView webView = a.findViewById(R.id.webView);
        // The page opens without the site's navbar and needs JavaScript.
        assertEquals("https://www.learnsite.example/premium/?without_navbar=1",
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        String course = "https://www.learnsite.example/courses/maths/";
        // An ordinary site link loads in the same WebView and leaves the screen open.
        client.shouldOverrideUrlLoading(webView, linkTo(course));
        assertEquals(course, shadowOf(webView).getLastLoadedUrl());
        assertFalse(a.isFinishing());

        // The accounts tax link instead makes the screen finish.
        client.shouldOverrideUrlLoading(webView, linkTo("https://www.learnsite.example/accountstax/"));
        assertTrue(a.isFinishing());
    }
}
