/*
 * Checks that flipping the profile screen's night-mode switch sets AppCompat's default night mode,
 * stores it in the theme preferences and recreates the screen once per real change. One
 * ActivityController is kept across recreations, and its get() returns the newest instance, which
 * lets the test compare the old and new activities.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.theme.ThemeManager;
import testsupport.TestServer;

/** The night-mode switch is applied, kept, and redraws only on a real change. */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    @Before
    public void signIn() {
        TestServer.reset();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the stored night mode from the theme preferences, giving 0 when none has been stored.
     */
    private static int kept() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("theme", Context.MODE_PRIVATE)
                .getInt("NIGHT_MODE", 0);
    }

    private static SwitchCompat nightSwitch(ActivityController<ProfileActivity> screen) {
        return screen.get().findViewById(R.id.switchDarkMode);
    }

    @Test
    public void theSwitchTurnsNightModeOnAndOffRedrawingOnlyOnAChange() {
        // Forces day mode first because the default night mode is static and may carry over from
        // another test, so the switch must start off.
        ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity first = screen.get();
        assertFalse(nightSwitch(screen).isChecked());

        nightSwitch(screen).setChecked(true);
        // The mode change and the recreation run through posted main-looper work, so the looper is
        // idled before checking.
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, kept());
        // Recreation destroys the old instance; the controller then hands back a different one.
        assertTrue(first.isDestroyed());
        ProfileActivity night = screen.get();
        assertNotSame(first, night);
        // The screen opening in night mode sets its switch on without a further redraw.
        assertTrue(nightSwitch(screen).isChecked());
        ShadowLooper.idleMainLooper();
        // Idling again and getting the same instance shows that setting the switch on at startup
        // caused no second recreation.
        assertSame(night, screen.get());

        nightSwitch(screen).setChecked(false);
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, kept());
        assertTrue(night.isDestroyed());
        assertFalse(nightSwitch(screen).isChecked());
        // Tears down the last instance through the controller.
        screen.pause().stop().destroy();
    }
}
