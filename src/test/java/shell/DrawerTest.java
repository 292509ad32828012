/*
 * Checks the home screen's navigation drawer, back button, search box and incoming site links,
 * starting each test signed in on a reset TestServer. Screens are launched through Screens.start,
 * and the activity each one starts next is read from Robolectric's shadow. The drawer's open or
 * closed state is only read after settledOpen has driven its slide to the end.
 */
package shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static shell.Screens.start;
import static shell.Screens.started;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.AnalyticsApplication;
import com.telsaza.telsaza.activities.AskQuestionActivity;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.activities.QuestionPage;
import com.telsaza.telsaza.activities.QuestionsListPage;
import com.telsaza.telsaza.activities.RegisterActivity;
import com.telsaza.telsaza.ui.post.PostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /** Runs the drawer's slide to its end (it moves on draw, which these tests do not do). */
    private static boolean settledOpen(DrawerLayout drawer) {
        // Advancing the looper one second runs the slide's posted steps. computeScroll then moves
        // the drawer to its final position, and a last idle runs whatever that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void drawerShowsUserAndOpensItsScreens() {
        MainActivity main = start(null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The header is filled from the signed-in seed user's profile.
        assertEquals("Asha Rao", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(TestServer.ASHA, ((TextView) nav.getHeaderView(0).findViewById(R.id.tvUserEmail)).getText().toString());
        // The drawer's items sit in the first item's submenu. For this user the id 995 is present
        // and 994 absent.
        Menu menu = nav.getMenu().getItem(0).getSubMenu();
        assertNotNull(menu.findItem(995));
        assertNull(menu.findItem(994));

        // The toolbar's home button opens the drawer.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settledOpen(main.navigationHelper.drawerLayout));
        // performIdentifierAction runs an item as a tap would, without the menu being shown.
        nav.getMenu().performIdentifierAction(997, 0);
        assertEquals(RegisterActivity.class.getName(), started(main));
        nav.getMenu().performIdentifierAction(R.id.nav_ask_question, 0);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(AskQuestionActivity.class.getName(), ask.getComponent().getClassName());
        // An extra tells the ask screen which mode to open in.
        assertEquals("ASK_NEW_QUESTION", ask.getStringExtra("EDIT_DELETE_TYPE"));
    }

    @Test
    public void backClosesDrawerThenLeavesOnSecondPressWithinThreeSeconds() throws InterruptedException {
        MainActivity main = start(null);
        // Opening without animation puts the drawer open at once. The first back press then finds
        // it open and closes it instead of counting toward exit.
        main.navigationHelper.drawerLayout.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertFalse(settledOpen(main.navigationHelper.drawerLayout));
        // Closing the drawer uses up the press, so no exit toast appears yet.
        assertNull(ShadowToast.getLatestToast());

        // The timing reads the wall clock, which the looper does not move: this is a real wait.
        main.onBackPressed();
        assertEquals(main.getString(R.string.click_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        // 3.1 s is just past the three-second window, so the next press starts the count over: it
        // shows a second toast instead of finishing.
        Thread.sleep(3100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes within three seconds of the previous one, so the screen finishes. An
        // analytics event with category "Back button" is the last one sent.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        List<Map<String, String>> sent = ((AnalyticsApplication) main.getApplication()).getTracker().sent;
        assertEquals("Back button", sent.get(sent.size() - 1).get("&ec"));
    }

    @Test
    public void searchKeyOpensQuestionsListUnlessEmpty() {
        MainActivity main = start(null);
        // With the box empty, nothing is started.
        main.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(started(main));
        // Padded with spaces, yet the list that opens still finds exactly one question.
        main.searchBox.setText(" Past perfect ");
        main.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionsListPage.class.getName(), search.getComponent().getClassName());
        // The list asks the server for the matching questions alone.
        QuestionsListPage list = Robolectric.buildActivity(QuestionsListPage.class, search).setup().get();
        TestServer.await(() -> !list.getItems().isEmpty());
        assertEquals(1, list.getItems().size());
        assertEquals("<p>When is the past perfect needed?</p>", list.getItems().get(0).getContent());
    }

    @Test
    public void siteLinksOpenQuestionOrPost() {
        // A /question/<id>/ link opens that question by its id.
        MainActivity main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.learning.example/question/7/")));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionPage.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("id", 0));

        // A link of two numbers opens a post, the first number being the post id and the second
        // its category.
        main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.learning.example/12/3/")));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("POST_ID", 0));
        assertEquals(3, next.getIntExtra("CATEGORY_ID", 0));
    }
}
