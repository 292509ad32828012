/*
 * Checks the home toolbar. By remote config, its top-right button shows either the unread
 * notification count or a saved-posts icon, and each opens its own screen. The home icon asks
 * before restarting the home screen, unless the user chose to always go. tearDown sets the toolbar
 * option back to notifications because the config object is shared across tests.
 */
package shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static shell.Screens.press;
import static shell.Screens.start;
import static shell.Screens.started;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;


import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.activities.NotificationActivity;
import com.telsaza.telsaza.feature.savedposts.SavedPostsActivity;
import com.telsaza.telsaza.models.RemConfigModel;
import com.telsaza.telsaza.models.ToolbarOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.helpers.AppSharedPrefs;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RemConfigModel.INSTANCE.setToolbarOption(ToolbarOption.NOTIFICATION);
    }

    @Test
    public void badgeShowsUnreadCountOrTheOptionsIconAndOpensItsScreen() {
        MainActivity main = start(null);
        // The badge is filled once the unread count comes back from the server, so the test waits
        // until it is visible.
        TestServer.await(() -> main.getNotificationBadge() != null && main.getNotificationBadge().getVisibility() == View.VISIBLE);
        assertEquals("1", main.getNotificationBadge().getText().toString());
        ((View) main.getNotificationBadge().getParent()).performClick();
        assertEquals(NotificationActivity.class.getName(), started(main));

        RemConfigModel.INSTANCE.setToolbarOption(ToolbarOption.SAVED_POSTS);
        // A new home screen is built so that it reads the changed toolbar option.
        MainActivity other = start(null);
        TestServer.await(() -> other.getNotificationBadge() != null);
        View button = (View) other.getNotificationBadge().getParent();
        ImageView icon = button.findViewById(R.id.iv_RightTop);
        // The icon is checked by the resource it was created from.
        assertEquals(R.drawable.nav_ic_saved_pages, shadowOf(icon.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(SavedPostsActivity.class.getName(), started(other));
    }

    /**
     * Returns the newest dialog, which is still an earlier one if this tap showed none.
     */
    private static Dialog tapHome(MainActivity main) {
        main.getSupportActionBar().getCustomView().performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeIconAsksUntilAlwaysIsKept() {
        MainActivity main = start(null);
        Dialog ask = tapHome(main);
        assertTrue(ask.isShowing());
        // The negative button only closes the dialog and starts nothing.
        press(ask, android.R.id.button2);
        assertFalse(ask.isShowing());
        assertNull(started(main));

        // Confirming without the box checked restarts home with FLAG_ACTIVITY_CLEAR_TOP, so the
        // next tap asks again.
        press(tapHome(main), android.R.id.button1);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ask = tapHome(main);
        assertTrue(ask.isShowing());
        ((CheckBox) ask.findViewById(R.id.checkbox)).setChecked(true);
        press(ask, android.R.id.button1);
        assertEquals(MainActivity.class.getName(), started(main));
        assertTrue(AppSharedPrefs.getInstance(main).prefs.getBoolean("ALWAYS_GO_TO_HOME_SCREEN", false));

        // With the preference stored, the tap goes home directly and shows no new dialog, so the
        // latest dialog is still the previous one.
        main.getSupportActionBar().getCustomView().performClick();
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), started(main));
    }
}
