/*
 * Tests the question page against the test server's fixed data: showing a question with its
 * answers and comments, posting answers, asking new questions, editing and deleting the user's own
 * question, answers and comments, and the rating prompt on leaving. The page loads asynchronously;
 * open waits until its progress frame is gone, and comments waits until an answer's comment list
 * reaches an expected size. Edits go through AskQuestionActivity started for a result, built here
 * from the started intent; many writes finish the page, and the test then opens the question again
 * to see what the server kept.
 */
package questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.AskQuestionActivity;
import com.telsaza.telsaza.activities.QuestionPage;
import com.telsaza.telsaza.ui.post.PostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.helpers.AppSharedPrefs;
import testsupport.TestServer;

/** Signed in as Asha (user 1). Question 1 is Ben's: answer 1 is Asha's, answer 2 Ben's; answer 1 has Ben's comment, then Asha's. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPageTest {
    /**
     * Set in the before-method and used to build intents and reach preferences.
     */
    private Application app;

    @Before
    public void signIn() {
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app);
    }

    private QuestionPage open(Intent intent) {
        // Waits for the progress frame to disappear, which marks the question and its answers as
        // loaded.
        QuestionPage page = Robolectric.buildActivity(QuestionPage.class, intent).setup().get();
        TestServer.await(() -> page.progressBarFrame.getVisibility() == View.GONE);
        return page;
    }

    private QuestionPage open(int id) {
        // The question is chosen by the integer id extra.
        return open(new Intent(app, QuestionPage.class).putExtra("id", id));
    }

    private static LinearLayout comments(QuestionPage page, int answer, int count) {
        // Comments of an answer fill in after the answers, so this waits until the given answer's
        // comment list holds exactly count rows.
        LinearLayout comments = page.answersLayout.getChildAt(answer).findViewById(R.id.layoutComments);
        TestServer.await(() -> comments.getChildCount() == count);
        return comments;
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the positive button of the latest framework AlertDialog; it is used for delete
     * confirmations, which are framework dialogs, unlike the AppCompat discard dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Checks the request code the page used, then builds the editor from the started intent so its
     * extras reach it.
     */
    private static AskQuestionActivity editor(ShadowActivity.IntentForResult started, int requestCode) {
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(AskQuestionActivity.class, started.intent).setup().get();
    }

    /**
     * Submitting finishes the editor once the server accepts, so waiting for finishing marks the
     * post as done.
     */
    private static void submit(AskQuestionActivity ask, String html) {
        ask.editor.setHtml(html);
        ask.submitButton.performClick();
        TestServer.await(ask::isFinishing);
    }

    @Test
    public void questionAnswersAndCommentsShowWithButtonsOnlyOnTheUsersOwn() {
        // Question 1 belongs to the other user: no edit button on the question, edit on the user's
        // own answer 0, no delete on answer 1.
        QuestionPage page = open(1);
        assertEquals("Ben Ortiz", page.posterName.getText().toString());
        assertEquals("2 answers", page.numAnswersText.getText().toString());
        assertFalse(shown(page.getWindow().getDecorView(), R.id.btnEdit));
        assertTrue(shown(page.answersLayout.getChildAt(0), R.id.btnEdit));
        assertFalse(shown(page.answersLayout.getChildAt(1), R.id.btnDelete));
        // Answer 0 has two comments; only the second, the user's own, shows its buttons, and a
        // comment reads as author, hyphen, text.
        LinearLayout comments = comments(page, 0, 2);
        assertFalse(shown(comments.getChildAt(0), R.id.ivEditComment));
        assertTrue(shown(comments.getChildAt(1), R.id.ivDeleteComment));
        assertEquals("Asha Rao - Glad it helped.", ((TextView) comments.getChildAt(1).findViewById(R.id.txtComment)).getText().toString());

        // Question 14 belongs to the signed-in user, so its edit button shows.
        QuestionPage own = open(14);
        assertTrue(shown(own.getWindow().getDecorView(), R.id.btnEdit));
        // The connection text opens the linked post, whose id 11 is passed as POST_ID.
        own.connectionText.performClick();
        Intent post = shadowOf(own).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(11, post.getIntExtra("POST_ID", 0));
        own.shareButton.performClick();
        // Sharing starts a chooser; the shared text inside it ends with the question's path.
        Intent share = shadowOf(own).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/question/14/"));
    }

    @Test
    public void anUnknownQuestionSaysSoAndCloses() {
        // Id 999 is not on the server, so the page reports that it cannot load and finishes.
        QuestionPage page = open(999);
        assertEquals(page.getString(R.string.unable_to_load), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAnswerIsPostedUnderTheOthersAndAnEmptyOneIsRefused() {
        QuestionPage page = open(1);
        // An empty editor is refused with a toast before anything is sent.
        page.submitAnswerButton.performClick();
        assertEquals(page.getString(R.string.answer_cant_be_empty), ShadowToast.getTextOfLatestToast());
        page.editor.setHtml("<p>Use <b>since</b> with a point in time.</p>");
        page.submitAnswerButton.performClick();
        // A posted answer is appended to the page's two answers, making three, and the editor is
        // cleared.
        TestServer.await(() -> page.answersLayout.getChildCount() == 3);
        assertEquals("", page.editor.getHtml());
        // Opening the question again shows three answers, so the server kept it.
        assertEquals(3, open(1).answersLayout.getChildCount());

        // A refused post gives the button back for another try
        AppSharedPrefs.getInstance(app).prefs.edit().putString("TOKEN", "expired").commit();
        page.editor.setHtml("<p>Again</p>");
        page.submitAnswerButton.performClick();
        // The button is disabled while the post is in flight and enabled again after the refusal,
        // with the answer count still three.
        assertFalse(page.submitAnswerButton.isEnabled());
        TestServer.await(page.submitAnswerButton::isEnabled);
        assertEquals(3, page.answersLayout.getChildCount());
    }

    @Test
    public void aNewQuestionIsPostedAndOpenedAndBackAsksBeforeDiscarding() {
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class,
                new Intent(app, AskQuestionActivity.class).putExtra("EDIT_DELETE_TYPE", "ASK_NEW_QUESTION")).setup().get();
        ask.submitButton.performClick();
        assertEquals(ask.getString(R.string.enter_question), ShadowToast.getTextOfLatestToast());
        ask.editor.setHtml("<p>Who or whom?</p>");
        // Back with unsaved text asks before discarding; its negative button keeps the screen
        // open.
        ask.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(ask.isFinishing());
        submit(ask, "<p>Who or whom?</p>");
        // A submitted question opens its own page; the server gives it id 15, the next after the
        // fixture's questions.
        QuestionPage page = open(shadowOf(ask).getNextStartedActivity());
        assertEquals(15, page.questionId);
        assertEquals("Asha Rao", page.posterName.getText().toString());
        // Opened without a mode, the screen asks a new question too
        AskQuestionActivity plain = Robolectric.buildActivity(AskQuestionActivity.class, new Intent(app, AskQuestionActivity.class)).setup().get();
        submit(plain, "<p>Which or that?</p>");
        assertEquals(16, open(shadowOf(plain).getNextStartedActivity()).questionId);
    }

    @Test
    public void theUsersOwnQuestionAndAnswerAreEditedAndDeleted() {
        QuestionPage page = open(14);
        // Editing the question starts the editor for a result with request code 4, titled for a
        // question and filled with the current text.
        page.findViewById(R.id.btnEdit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        AskQuestionActivity ask = editor(started, 4);
        assertEquals(ask.getString(R.string.edit_question), ((TextView) ask.findViewById(R.id.tvAskYourQuestion)).getText().toString());
        assertTrue(ask.editor.getHtml().contains("present simple"));
        submit(ask, "<p>Edited question</p>");
        // A successful edit sets RESULT_OK for the page.
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        // Handing that result back makes the page finish and start a new page for the same
        // question, which shows the edited text.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        QuestionPage reloaded = open(shadowOf(page).getNextStartedActivity());
        assertTrue(shadowOf(reloaded.questionWebView).getLastLoadDataWithBaseURL().data.contains("Edited question"));

        QuestionPage other = open(1);
        // Editing an answer uses request code 5 and the answer title.
        other.answersLayout.getChildAt(0).findViewById(R.id.btnEdit).performClick();
        ask = editor(shadowOf(other).getNextStartedActivityForResult(), 5);
        assertEquals(ask.getString(R.string.edit_answer), ((TextView) ask.findViewById(R.id.tvAskYourQuestion)).getText().toString());
        submit(ask, "<p>Edited answer</p>");
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        // Deleting the user's answer after confirming finishes the page with the deleted toast;
        // question 1 then has one answer left.
        other.answersLayout.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm();
        TestServer.await(other::isFinishing);
        assertEquals(other.getString(R.string.answer_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, open(1).answersLayout.getChildCount());

        // Deleting the question finishes the page, and opening question 14 again then finishes
        // since it no longer loads.
        reloaded.findViewById(R.id.btnDelete).performClick();
        confirm();
        TestServer.await(reloaded::isFinishing);
        assertEquals(reloaded.getString(R.string.question_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(open(14).isFinishing());
    }

    @Test
    public void commentsArePostedEditedInTheirDialogAndDeleted() {
        QuestionPage page = open(1);
        View answer = page.answersLayout.getChildAt(0);
        // An empty comment is refused with a toast; a posted one finishes the page.
        answer.findViewById(R.id.btnSubmitComment).performClick();
        assertEquals(page.getString(R.string.empty_comment), ShadowToast.getTextOfLatestToast());
        ((EditText) answer.findViewById(R.id.editComment)).setText("Thanks!");
        answer.findViewById(R.id.btnSubmitComment).performClick();
        TestServer.await(page::isFinishing);

        QuestionPage reloaded = open(1);
        // Answer 0 now has three comments: the other user's, the user's own at index 1, and the
        // new one at index 2.
        LinearLayout comments = comments(reloaded, 0, 3);
        comments.getChildAt(1).findViewById(R.id.ivEditComment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.etComment);
        assertEquals("Glad it helped.", text.getText().toString());
        // Cancel closes the edit dialog without changing anything.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        comments.getChildAt(1).findViewById(R.id.ivEditComment).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etComment)).setText("Glad to help.");
        // Saving an edited comment finishes the page with the updated toast.
        dialog.findViewById(R.id.btnSubmit).performClick();
        TestServer.await(reloaded::isFinishing);
        assertEquals(reloaded.getString(R.string.questions_comment_updated), ShadowToast.getTextOfLatestToast());

        // Emptied in the edit dialog, a comment is deleted; the page stays as it is
        QuestionPage edited = open(1);
        comments = comments(edited, 0, 3);
        assertTrue(((TextView) comments.getChildAt(1).findViewById(R.id.txtComment)).getText().toString().endsWith("Glad to help."));
        comments.getChildAt(1).findViewById(R.id.ivEditComment).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etComment)).setText(" ");
        dialog.findViewById(R.id.btnSubmit).performClick();
        TestServer.await(() -> edited.getString(R.string.comment_deleted).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edited.isFinishing());

        // Deleting index 2 after confirming finishes the page; with two of the three removed, one
        // comment remains on reopening.
        comments.getChildAt(2).findViewById(R.id.ivDeleteComment).performClick();
        confirm();
        TestServer.await(edited::isFinishing);
        comments(open(1), 0, 1);
    }

    @Test
    public void leavingAQuestionAsksForARatingAfterEnoughLaunches() {
        // A stored launch count of 11 is enough for the rating prompt.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 11).commit();
        QuestionPage page = open(1);
        // Going back finishes the page and shows the rating dialog.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
