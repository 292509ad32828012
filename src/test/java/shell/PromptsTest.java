/*
 * Covers the prompts the home screen can show at launch: the offline prompt, the rating request,
 * the in-app update snackbar and the forced-update alert. Each test starts signed in on a reset
 * TestServer. tearDown clears the update-manager holder and the remote-config flags, because both
 * are static and would otherwise carry into later tests.
 */
package shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static shell.Screens.press;
import static shell.Screens.start;
import static shell.Screens.started;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.feature.savedposts.SavedPostsActivity;
import com.telsaza.telsaza.models.RemConfigModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appupdate.UpdateManagerHolder;
import appupdate.UpdateManagerFactory;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.signIn(app);
    }

    @After
    public void tearDown() {
        UpdateManagerHolder.instance = null;
        RemConfigModel.INSTANCE.setUpToDate(false);
        RemConfigModel.INSTANCE.setForceUpdateEnabled(false);
        RemConfigModel.INSTANCE.setMinAppVersion(0);
    }

    @Test
    public void offlinePromptOpensSavedPosts() {
        // With no active network the home screen treats the device as offline and offers the saved
        // posts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = start(null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView saved = prompt.findViewById(android.R.id.button1);
        assertEquals(main.getString(R.string.show_all_saved), saved.getText().toString());
        saved.performClick();
        assertFalse(prompt.isShowing());
        assertEquals(SavedPostsActivity.class.getName(), started(main));
    }

    @Test
    public void ratingIsAskedFromTheTenthLaunchUntilAnswered() {
        // The stored count starts at 8. The first start makes it 9 and shows nothing; the second
        // makes it 10, the first launch that asks.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 8).commit();
        start(null);
        assertNull(ShadowDialog.getLatestDialog());

        start(null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Enjoying Lingoland?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that stores dontshowagain.
        press(ask, android.R.id.button2);
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));

        // Clearing the recorded dialogs means any dialog found after the third start was shown by
        // that start.
        ShadowDialog.reset();
        start(null);
        assertNull(ShadowDialog.getLatestDialog());
        // The count keeps rising after the answer: 8 + 3 starts = 11.
        assertEquals(11, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    public void downloadedUpdateOffersRestart() {
        // The fake reports an update as available. Putting it in UpdateManagerHolder makes the
        // home screen use it in place of the real update service.
        FakeAppUpdateManager fake = new FakeAppUpdateManager(app);
        fake.setUpdateAvailable(200);
        UpdateManagerFactory updates = new UpdateManagerFactory(app);
        updates.managerProvider = () -> fake;
        UpdateManagerHolder.instance = updates;

        MainActivity main = start(null);
        assertTrue(fake.isConfirmationDialogVisible());
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        // Download completion reaches the screen through the main looper, so the snackbar only
        // exists after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(main.getString(R.string.update_downloaded), text.getText().toString());
        // The snackbar's action starts the install, which the fake shows as its install splash
        // screen.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(fake.isInstallSplashScreenVisible());
    }

    @Test
    public void forcedUpdateAlertStaysAndOpensTheStore() {
        // With config marked current, forced update on and a minimum version of 154, the start
        // shows the forced-update alert.
        RemConfigModel.INSTANCE.setUpToDate(true);
        RemConfigModel.INSTANCE.setForceUpdateEnabled(true);
        RemConfigModel.INSTANCE.setMinAppVersion(154);
        MainActivity main = start(null);
        Dialog alert = ShadowDialog.getLatestDialog();
        press(alert, android.R.id.button1);
        // The positive button opens the store listing but leaves the alert showing, so the home
        // screen stays blocked.
        assertTrue(alert.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }
}
