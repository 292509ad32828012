/*
 * Tests the profile screen: opening it from the home drawer, loading the profile from the test
 * server over cached values, behaviour offline and with a refused token, and the save path with
 * its field checks and email-change confirmation. Each test resets the server and signs in first.
 * Loading is asynchronous, so TestServer.await polls for a visible result before asserting.
 * fromDrawer is package-visible so MembershipTest can reach its screens through the same drawer
 * path.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.activities.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.helpers.AppSharedPrefs;
import testsupport.TestServer;

/** The profile screen from the drawer, its load and its save. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void signIn() {
        TestServer.reset();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /** Opens the drawer entry of the home screen, returns the screen it starts. */
    static <T extends Activity> T fromDrawer(int itemId, Class<T> screen) {
        // A fully set-up home screen is needed so its navigation view and menu exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the menu item's action directly, as a tap on the drawer entry would.
        nav.getMenu().performIdentifierAction(itemId, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails here if the drawer entry started a screen other than the one asked for.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The started screen is built from that intent, so any extras the home screen put on it
        // reach the new activity.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theServersProfileReplacesTheCachedOne() {
        // A cached name is stored first so the test can see the server's name replace it.
        AppSharedPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.edit()
                .putString("PERSON_NAME", "Cached Name").commit();
        ProfileActivity profile = fromDrawer(R.id.nav_profile, ProfileActivity.class);
        // Waits until the server's name is shown, then the email and phone fields must hold the
        // server's values.
        TestServer.await(() -> profile.getUserNameView().getText().toString().equals("Asha Rao"));
        assertEquals("asha@example.com", profile.emailField.getText().toString());
        assertEquals("9876543210", profile.phoneField.getText().toString());
        // The profile picture arrives separately, so the test waits for its drawable too.
        TestServer.await(() -> profile.getProfileImage().getDrawable() != null);
    }

    @Test
    public void aProfileWithoutAPictureIsShownAndAFailedLoadSaysSo() {
        // Signs in again as the second test-server user, whose profile has no picture.
        TestServer.signIn(RuntimeEnvironment.getApplication(), TestServer.BEN, TestServer.BEN_PASSWORD);
        AppSharedPrefs prefs = AppSharedPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.prefs.edit().putString("PERSON_NAME", "Cached Name").commit();
        ProfileActivity ben = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestServer.await(() -> ben.getUserNameView().getText().toString().equals("Ben Ortiz"));
        // The progress dialog must close once a load without a picture completes.
        assertFalse(ben.getProgressDialog().isShowing());

        // An expired token makes the server refuse the next load.
        prefs.prefs.edit().putString("TOKEN", "expired").commit();
        ProfileActivity failed = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The refused load must show the generic error toast and close the progress dialog.
        TestServer.await(() -> failed.getString(R.string.some_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.getProgressDialog().isShowing());
    }

    @Test
    public void offlineOnlyTheCachedValuesShow() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Clearing the active network makes the screen see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppSharedPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.edit()
                .putString("PERSON_NAME", "Cached Name").commit();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        long end = System.currentTimeMillis() + 1000;
        // Waits one second by wall clock, giving any load a chance to change the views before
        // checking they did not.
        TestServer.await(() -> System.currentTimeMillis() > end);
        assertEquals("Cached Name", profile.getUserNameView().getText().toString());
        // Offline, the cached name stays and no picture is loaded.
        assertNull(profile.getProfileImage().getDrawable());
    }

    /**
     * Builds a profile screen and waits for its picture, so the load has finished and filled the
     * fields before a test edits them.
     */
    private static ProfileActivity loaded() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestServer.await(() -> profile.getProfileImage().getDrawable() != null);
        return profile;
    }

    /**
     * Fills both fields and clears old errors before clicking save, so each assertion sees only
     * errors from this click.
     */
    private static void save(ProfileActivity profile, String email, String phone) {
        profile.emailField.setText(email);
        profile.phoneField.setText(phone);
        profile.emailField.setError(null);
        profile.phoneField.setError(null);
        profile.findViewById(R.id.btnSaveProfile).performClick();
    }

    /**
     * Each case shows that the email is checked before the phone, and that a failing email check
     * leaves the phone field unmarked.
     */
    @Test
    public void checksRunInOrderEachFailureMarkingItsField() {
        ProfileActivity profile = loaded();
        // An email with a plus sign fails with its own message while the short phone is left
        // unmarked.
        save(profile, "asha+1@example.com", "12");
        assertEquals(profile.getString(R.string.plus_not_allowed), profile.emailField.getError().toString());
        assertNull(profile.phoneField.getError());

        // An empty email gives the incorrect-email error.
        save(profile, "", "12");
        assertEquals(profile.getString(R.string.enter_correct_email), profile.emailField.getError().toString());
        assertNull(profile.phoneField.getError());

        // Only with a valid email does the two-digit phone get marked.
        save(profile, "asha@example.com", "12");
        assertNull(profile.emailField.getError());
        assertEquals(profile.getString(R.string.phone_number_validation), profile.phoneField.getError().toString());

        // An email without a dot in its domain is refused; no confirmation dialog opens and the
        // screen stays.
        save(profile, "asha@example", "9876543210");
        assertEquals(profile.getString(R.string.enter_correct_email), profile.emailField.getError().toString());
        assertNull(profile.phoneField.getError());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(profile.isFinishing());
    }

    @Test
    public void changingTheEmailAsksFirstAndAGoodSaveIsSentAndCloses() {
        ProfileActivity profile = loaded();
        // A changed email opens a confirmation dialog; its negative button leaves the screen open.
        save(profile, "asha.rao@example.com", "9876543210");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(profile.isFinishing());

        // Confirming with the positive button sends the save; the screen then finishes and shows
        // the updated toast.
        save(profile, "asha.rao@example.com", "9000000001");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(profile::isFinishing);
        assertEquals(profile.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        // A newly loaded screen shows the saved email and phone, proving the server kept them.
        ProfileActivity again = loaded();
        assertEquals("asha.rao@example.com", again.emailField.getText().toString());
        assertEquals("9000000001", again.phoneField.getText().toString());
    }

    @Test
    public void aFailedSaveSaysSoAndStays() {
        ProfileActivity profile = loaded();
        // The token is expired after the load, so only the save is refused.
        AppSharedPrefs.getInstance(profile).prefs.edit().putString("TOKEN", "expired").commit();
        save(profile, "asha@example.com", "9000000001");
        // A refused save shows the generic error toast and the screen stays open.
        TestServer.await(() -> profile.getString(R.string.some_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
        // The latest dialog must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
