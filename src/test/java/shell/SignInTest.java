/*
 * Checks sign-in. A signed-out start of the home screen finishes it and opens the sign-in screen.
 * The sign-in form refuses an empty password without a request and shows a failure message for a
 * wrong one. With the right password it stores the session and opens home. TestServer is reset
 * before each test but not signed in.
 */
package shell;

import static org.junit.Assert.*;
import static shell.Screens.started;

import android.widget.EditText;
import android.widget.TextView;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.feature.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.helpers.AppSharedPrefs;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @Test
    public void signedOutStartOpensSignIn() {
        MainActivity main = Screens.start(null);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysAndRightOneOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView message = login.findViewById(R.id.tvLoginMessage);
        EditText password = login.findViewById(R.id.editLoginPassword);
        ((EditText) login.findViewById(R.id.editLoginEmail)).setText(TestServer.ASHA);
        // With the password empty, the form answers at once, so no await is needed before reading
        // the message.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.login_empty), message.getText().toString());

        password.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        TestServer.await(() -> message.length() > 0);
        assertEquals(login.getString(R.string.login_failed), message.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(AppSharedPrefs.getInstance(login).isLoggedIn());

        password.setText(TestServer.ASHA_PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // Success finishes the sign-in screen, which the await waits for before the stored
        // preferences are read.
        TestServer.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login));
        AppSharedPrefs prefs = AppSharedPrefs.getInstance(login);
        assertTrue(prefs.isLoggedIn());
        // The user id is stored both as a number and as text.
        assertEquals(1, prefs.getUserId());
        assertEquals("1", prefs.getUserIdText());
    }
}
