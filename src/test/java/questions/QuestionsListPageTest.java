/*
 * Drives the question list screen under Robolectric against TestServer. Each test starts signed
 * in, with the first page of ten rows already loaded, and scrolls to the end to make the screen
 * ask for more. One test follows paging to the end-of-list snackbar and checks which screens a
 * row, its answer button and its share button start. The other test swaps in a question model
 * whose next path fails, then checks that the list survives and that the same end loads once the
 * model is restored.
 */
package questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.QuestionPage;
import com.telsaza.telsaza.activities.QuestionsListPage;
import com.telsaza.telsaza.models.QuestionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionsListPageTest {
    private QuestionsListPage page;
    private ListView list;

    /**
     * Reset and sign-in come before the activity is built, so its first request is authorised
     * against fresh server data. The await holds until the first page of ten rows has arrived,
     * which every test relies on.
     */
    @Before
    public void openList() {
        TestServer.reset();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(QuestionsListPage.class).setup().get();
        list = page.findViewById(R.id.listQuestions);
        TestServer.await(() -> list.getCount() == 10);
    }

    /** The texts of the snackbars on the screen. */
    static String snackbars(View v) {
        // Depth-first walk of the view tree. A snackbar text view ends its branch and returns its
        // text plus ';', so several snackbars join into one searchable string. Any other view that
        // is not a group adds an empty string.
        if (v.getId() == com.google.android.material.R.id.snackbar_text) return ((TextView) v).getText() + ";";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(snackbars(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * Selecting the last row moves the list to its end. Idling the main looper then runs the
     * scroll callback that decides whether to request the next page.
     */
    private void scrollToEnd() {
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 100 times, advancing the looper 100 ms each time, which gives the snackbar up to
     * ten seconds of looper time. The assertion after the loop turns a timeout into a failure
     * instead of a silent pass.
     */
    private void awaitSnackbar(String text) {
        for (int i = 0; i < 100 && !snackbars(page.getWindow().getDecorView()).contains(text); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(snackbars(page.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void pagesLoadAtTheEndUntilAllAreLoadedAndRowsOpenTheirQuestion() {
        // 12 questions of topic 44, newest first; the second page comes when the end is reached
        scrollToEnd();
        TestServer.await(() -> list.getCount() == 12);
        // getLastScrollEnd holds the row count at which the screen last asked for more, here the
        // first page's ten.
        assertEquals(10, page.getLastScrollEnd());
        // A second arrival at the end with all 12 rows loaded shows the completion snackbar
        // instead of sending another request.
        scrollToEnd();
        awaitSnackbar("All questions loaded 12/12");
        ShadowLooper.idleMainLooper();
        assertEquals(12, page.getItems().size());

        // Rows are newest first, so row 0 is the twelfth question and carries id 12.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(QuestionPage.class.getName(), open.getComponent().getClassName());
        assertEquals(12, open.getIntExtra("id", 0));
        assertEquals(false, open.getBooleanExtra("writeAnswer", true));
        row.findViewById(R.id.btnAnswer).performClick();
        assertEquals(true, shadowOf(page).getNextStartedActivity().getBooleanExtra("writeAnswer", false));
        row.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser, and the real share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/question/12/"));
    }

    @Test
    public void aFailedPageShowsTheErrorKeepsTheListAndIsAskedForAgain() {
        QuestionModel firstPage = page.getQuestionModel();
        // Only meta.next is set, pointing at a path the server does not serve, so the next page
        // request fails.
        page.setQuestionModel(new Gson().fromJson("{\"meta\":{\"next\":\"api/v1/nothing/?limit=10\"}}", QuestionModel.class));
        scrollToEnd();
        // The failure is reported both by a toast and by a snackbar with the generic error string,
        // while the ten loaded rows stay.
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        awaitSnackbar(page.getString(R.string.something_went_wrong));
        assertEquals(10, list.getCount());
        // Once the server answers again, reaching the same end loads the page
        page.setQuestionModel(firstPage);
        // Going back to the top first makes the next scroll a fresh arrival at the end, so the
        // screen asks again for the page that failed.
        list.setSelection(0);
        scrollToEnd();
        TestServer.await(() -> list.getCount() == 12);
    }
}
