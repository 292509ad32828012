/*
 * Checks the category screen, the category-posts screen, the post screen and the saved-posts list
 * under Robolectric, with each test starting signed in through Screens.signedIn and served by
 * TestServer. Screens are opened through Screens.open with a category id plus either a title or a
 * post id. The test then waits with TestServer.await until the loaded views appear, and
 * Screens.next, given the expected activity class, returns the intent a tap started. Opening a
 * post also keeps it, and the offline and saved-posts tests rely on that.
 */
package home;

import static home.Screens.next;
import static home.Screens.open;
import static home.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.AskQuestionActivity;
import com.telsaza.telsaza.activities.CategoryActivity;
import com.telsaza.telsaza.activities.PaymentLandingActivity;
import com.telsaza.telsaza.activities.SiblingPostsActivity;
import com.telsaza.telsaza.activities.SiblingPostsConversationsActivity;
import com.telsaza.telsaza.feature.savedposts.SavedPostsActivity;
import com.telsaza.telsaza.models.ConversationEnum;
import com.telsaza.telsaza.models.PostModel;
import com.telsaza.telsaza.ui.post.PostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.colors.ColorPalette;
import app.drawer.SiblingPostsResponseListener;
import testsupport.TestServer;

/** A category, a category's posts, a post, the saved posts. */
@RunWith(RobolectricTestRunner.class)
public class CategoryAndPostScreensTest {

    private Application app;

    @Before
    public void signIn() {
        app = Screens.signedIn();
    }

    /**
     * Reads the solid colour set on a label's GradientDrawable background; a label with any other
     * background type fails the cast.
     */
    private static int colorOf(View label) {
        return ((GradientDrawable) label.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void categoryListsItsGroupsAndPostsAndOpensAPost() {
        CategoryActivity a = open(CategoryActivity.class, 3, "Parts of speech");
        // The list turns visible once the category has loaded.
        TestServer.await(() -> a.contentsListView.getVisibility() == View.VISIBLE);
        assertEquals("Parts of speech", a.headingText.getText().toString());
        assertEquals(2, a.contentsListView.getExpandableListAdapter().getGroupCount());
        // Rows: Nouns, its post, Verbs, its post.
        a.contentsListView.performItemClick(null, 3, 0);
        // Row 3 is the post under Verbs, which carries category 5 and post 15.
        Intent post = next(PostActivity.class);
        assertEquals(5, post.getIntExtra("CATEGORY_ID", 0));
        assertEquals(15, post.getIntExtra("POST_ID", 0));
    }

    @Test
    public void missingTitleOrIdShowsItsMessage() {
        open(CategoryActivity.class, 3, null);
        // With no title the screen shows title_empty; with id -1 it shows the id in its toast.
        assertEquals(app.getString(R.string.title_empty), ShadowToast.getTextOfLatestToast());
        open(CategoryActivity.class, -1, "Grammar");
        assertEquals("categoryid =-1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFreeUserIsOfferedTheMembershipOnTheFirstCategory() {
        // Setting launch_count_subscription in the apprater preferences to 0 makes the category
        // screen start PaymentLandingActivity for a free user.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count_subscription", 0).commit();
        open(CategoryActivity.class, -1, "Grammar");
        // The offer is recorded among the application's started activities, so the wait watches
        // the application rather than the screen.
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(PaymentLandingActivity.class);
    }

    @Test
    public void categoryPostsAreListedWithLabelsAndOpenAPost() {
        SiblingPostsActivity a = open(SiblingPostsActivity.class, 2, null);
        // Three rows are drawn once the posts load.
        TestServer.await(() -> a.siblingPostLayout.getChildCount() == 3);
        assertEquals("Tenses", a.headingText.getText().toString());
        // The next-category area stays hidden for this category.
        assertEquals(View.GONE, a.nextCategoryLayout.getVisibility());
        View first = a.siblingPostLayout.getChildAt(0);
        View third = a.siblingPostLayout.getChildAt(2);
        assertEquals("Present simple", text(first, R.id.item_text));
        assertEquals("Must read", text(first, R.id.tvlabel));
        // Additional labels are children of the row's labelsLayout.
        View additional = ((ViewGroup) first.findViewById(R.id.labelsLayout)).getChildAt(0);
        assertEquals("Audio", text(additional, R.id.tvAdditionalLabel));
        // Each label keeps its own colour: the primary one at -1, the additional ones from 0.
        assertEquals(ColorPalette.colorAt(-1), colorOf(first.findViewById(R.id.tvlabel)));
        assertEquals(ColorPalette.colorAt(0), colorOf(additional));
        // The second post has no primary label, so its label is hidden; the third post's label
        // reads New and its down arrow is hidden.
        assertEquals(View.GONE, a.siblingPostLayout.getChildAt(1).findViewById(R.id.tvlabel).getVisibility());
        assertEquals("New", text(third, R.id.tvlabel));
        assertEquals(View.GONE, third.findViewById(R.id.ivDownArrow).getVisibility());

        // Tapping the third row opens post 13 in category 2.
        third.performClick();
        Intent post = next(PostActivity.class);
        assertEquals(2, post.getIntExtra("CATEGORY_ID", 0));
        assertEquals(13, post.getIntExtra("POST_ID", 0));
    }

    @Test
    public void anArrayAnswerOpensTheCategoryScreenInstead() {
        // For category 3 the server answers with an array, and the screen finishes and hands over
        // to CategoryActivity with the same id and a title.
        SiblingPostsActivity a = open(SiblingPostsActivity.class, 3, null);
        TestServer.await(a::isFinishing);
        Intent category = next(CategoryActivity.class);
        assertEquals(3, category.getIntExtra("CATEGORY_ID", 0));
        assertFalse(category.getStringExtra("TITLE").isEmpty());
    }

    @Test
    public void aSiblingWithIdMinusOneOpensItsCategory() {
        SiblingPostsActivity a = open(SiblingPostsActivity.class, 2, null);
        TestServer.await(() -> a.siblingPostLayout.getChildCount() == 3);
        // Feeding the listener directly redraws the rows from this answer, whose only sibling has
        // id -1.
        new SiblingPostsResponseListener(a, 2).onResponse(
                "{\"title\":\"Tenses\",\"category_id\":2,\"siblings\":[{\"id\":-1,\"title\":\"More\"}]}");
        // A sibling with id -1 leads to its category, using the answer's category_id and title,
        // and the intent carries no POST_ID.
        a.siblingPostLayout.getChildAt(0).performClick();
        Intent category = next(CategoryActivity.class);
        assertEquals(2, category.getIntExtra("CATEGORY_ID", 0));
        assertEquals("Tenses", category.getStringExtra("TITLE"));
        assertFalse(category.hasExtra("POST_ID"));
    }


    private PostActivity openAndWait(int categoryId, int postId) {
        PostActivity a = open(PostActivity.class, categoryId, postId);
        // The progress bar goes away once loading ends, including when the post cannot be had.
        TestServer.await(() -> a.progressBar.getVisibility() == View.GONE);
        return a;
    }

    private static String content(PostActivity a) {
        // Joins title and body with a space, so a single startsWith or contains check covers both.
        return a.titleView.getText() + " " + a.contentView.getText();
    }

    @Test
    public void postIsShownAndLeadsToItsConversationsAndToAQuestion() {
        PostActivity a = openAndWait(7, 16);
        assertTrue(content(a).startsWith("At the cafe Listen to the conversations"));

        // Listen and Record both open the conversations screen and are told apart by the
        // ConversationEnum extra; the post model travels serialized with its two conversations.
        a.findViewById(R.id.btnListen).performClick();
        Intent listen = next(SiblingPostsConversationsActivity.class);
        assertEquals(ConversationEnum.FROM_PLAY_BUTTON_ON_POST, listen.getSerializableExtra("ConversationEnum"));
        assertEquals(2, ((PostModel) listen.getSerializableExtra("postModel")).getConversations().size());
        a.findViewById(R.id.btnRecord).performClick();
        assertEquals(ConversationEnum.FROM_RECORD_BUTTON_ON_POST,
                next(SiblingPostsConversationsActivity.class).getSerializableExtra("ConversationEnum"));

        // Asking from a post passes the post id, the category id and the post name, and marks the
        // request as a new question coming from a post.
        a.findViewById(R.id.btnAskQuestion).performClick();
        Intent ask = next(AskQuestionActivity.class);
        assertTrue(ask.getBooleanExtra("COMING_FROM_POST", false));
        assertEquals(16, ask.getIntExtra("POST_ID", 0));
        assertEquals(7, ask.getIntExtra("CATEGORY_ID", 0));
        assertEquals("At the cafe", ask.getStringExtra("POST_NAME"));
        assertEquals("ASK_NEW_QUESTION", ask.getStringExtra("EDIT_DELETE_TYPE"));
    }

    @Test
    public void offlineAKeptPostIsShownAndAnotherGivesAMessage() {
        // Opening post 11 while online keeps it.
        openAndWait(2, 11);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen falls back to kept posts: post 11 is shown, while post
        // 12 was never opened and shows home_post_not_saved in place of its title.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(content(open(PostActivity.class, 2, 11)).contains("She walks to school."));
        assertEquals(app.getString(R.string.home_post_not_saved), open(PostActivity.class, 2, 12).titleView.getText().toString());
    }

    @Test
    public void aPostTheServerCannotGiveAndNeverKeptGivesTheMessage() {
        // Post 999 is neither served nor kept, so its title shows the same message.
        assertEquals(app.getString(R.string.home_post_not_saved), openAndWait(2, 999).titleView.getText().toString());
    }

    @Test
    public void savedPostsListNewestFirstAndOpenOne() {
        SavedPostsActivity none = Robolectric.buildActivity(SavedPostsActivity.class).setup().get();
        ListView empty = none.findViewById(R.id.lvSavedPosts);
        // With nothing kept the list is empty and its empty view is shown.
        assertEquals(0, empty.getCount());
        assertEquals(View.VISIBLE, empty.getEmptyView().getVisibility());

        // Opening posts keeps them; post 12, opened last, is listed first.
        openAndWait(2, 11);
        openAndWait(2, 12);
        ListView list = Robolectric.buildActivity(SavedPostsActivity.class).setup().get().findViewById(R.id.lvSavedPosts);
        assertEquals("Past simple", list.getItemAtPosition(0));
        assertEquals("Present simple", list.getItemAtPosition(1));
        // The earlier opens left started intents behind, and clearing them leaves only the intent
        // from the tap below.
        shadowOf(app).clearNextStartedActivities();
        // Position 1 is Present simple, which is post 11 in category 2.
        list.performItemClick(null, 1, 0);
        Intent post = next(PostActivity.class);
        assertEquals(2, post.getIntExtra("CATEGORY_ID", 0));
        assertEquals(11, post.getIntExtra("POST_ID", 0));
    }
}
