/*
 * Drives the registration forms, the topic-subscription screen and the notification list and badge
 * under Robolectric, against a TestServer that is reset and signed in before each test. A
 * request-queue listener records every request as it is queued, so body() can read what a form
 * posted without waiting for the reply. Most screens are reached through fromDrawer, which opens
 * the home screen, fires a drawer item and builds the activity that item started. submit() reads
 * the toast that each tap produces. Notification tests write rows through NotificationHelper and
 * then read back the badge and the list.
 */
package forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.activities.MathsRegisterActivity;
import com.telsaza.telsaza.activities.NotificationActivity;
import com.telsaza.telsaza.activities.RegisterActivity;
import com.telsaza.telsaza.activities.ThankYouActivity;
import com.telsaza.telsaza.activities.TopicSubscriptionActivity;
import com.telsaza.telsaza.helpers.NotificationHelper;
import com.telsaza.telsaza.models.db.NotificationModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.RequestQueueProvider;
import testsupport.TestServer;

/** The registration forms, topic subscriptions and notifications, reached from the start. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    private Application app;
    /**
     * Holds the requests queued during the current test, in queue order; body() scans it from the
     * front.
     */
    private final List<Request<?>> sent = new ArrayList<>();
    /**
     * Records at REQUEST_QUEUED rather than on completion, so a POST shows up here as soon as the
     * form sends it, even before any reply.
     */
    private final RequestQueue.RequestEventListener recorder = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request);
    };

    @Before
    public void signIn() {
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app);
        // The recorder is attached to the queue that RequestQueueProvider gives for this
        // application. It is taken off again in stopRecording so that it does not keep collecting
        // into this test's list afterwards.
        RequestQueueProvider.getInstance(app).addRequestEventListener(recorder);
    }

    @After
    public void stopRecording() {
        RequestQueueProvider.getInstance(app).removeRequestEventListener(recorder);
    }

    /** Opens a drawer item of the home screen and builds the screen it starts. */
    private <T extends Activity> ActivityController<T> fromDrawer(int itemId, Class<T> screen) {
        // setup() runs the full lifecycle, so the drawer exists before the menu action is fired.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item as a tap would. The home screen may already have
        // started other activities, so the loop below skips started intents until one names the
        // wanted class.
        nav.getMenu().performIdentifierAction(itemId, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(screen.getName())) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        // Null here means the started intents ran out without a match.
        assertNotNull(intent);
        // The target is built from the started intent so it receives the extras the app put in.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Taps submit and gives the toast it shows (null: none). */
    private static String submit(Activity form) {
        // Clearing first means a toast from an earlier tap cannot be taken for this one, so a null
        // result means this tap showed none.
        ShadowToast.reset();
        form.findViewById(R.id.btnSubmitForm).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private JSONObject body(String path) throws Exception {
        for (Request<?> r : sent) {
            // Matching is by prefix and returns the first hit, so "api/v1/register/" also matches
            // posts to "api/v1/register/course/".
            if (r.getMethod() == Request.Method.POST && r.getUrl().startsWith(TestServer.ROOT + path)) {
                return new JSONObject(new String(r.getBody(), StandardCharsets.UTF_8));
            }
        }
        // Null when no POST under that path has been queued.
        return null;
    }

    private static void awaitThanks(Activity form) {
        // The form finishes itself once its post succeeds, and waiting on that makes the thank-you
        // intent available to read.
        TestServer.await(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), next.getComponent().getClassName());
        ThankYouActivity thanks = Robolectric.buildActivity(ThankYouActivity.class, next).setup().get();
        // The go-back button must finish the thank-you screen.
        thanks.findViewById(R.id.btnGoBack).performClick();
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void practicalTrainingIsCheckedInOrderPostedWithCourseLabelsAndThanked() throws Exception {
        RegisterActivity form = fromDrawer(997, RegisterActivity.class).get();
        // The container holds one child besides the course boxes, so eight children mean seven
        // courses.
        assertEquals(7, form.courseContainer.getChildCount() - 1);
        // Course boxes carry small integer view ids, which is how the test reaches them; box 5 is
        // labelled Income Tax.
        assertEquals("Income Tax", ((CheckBox) form.findViewById(5)).getText().toString());
        // The email field starts out filled with the signed-in account's address.
        assertEquals(TestServer.ASHA, form.emailInput.getText().toString());
        // Each step fixes one field and submits again, so each message in turn shows that a check
        // is reached only once the earlier ones pass. The order is: name (a lone space counts as
        // empty), email, email form, phone, phone length, location, and at least one course.
        type(form, R.id.etName, " ");
        type(form, R.id.etEmail, "");
        assertEquals(app.getString(R.string.name_empty), submit(form));
        type(form, R.id.etName, "Asha");
        assertEquals(app.getString(R.string.email_empty), submit(form));
        type(form, R.id.etEmail, "asha@");
        assertEquals(app.getString(R.string.invalid_email), submit(form));
        type(form, R.id.etEmail, " asha@example.com ");
        assertEquals(app.getString(R.string.phone_empty), submit(form));
        type(form, R.id.etPhone, "98765");
        // Five digits give numer_error, and ten digits pass.
        assertEquals(app.getString(R.string.numer_error), submit(form));
        type(form, R.id.etPhone, "9876543210");
        assertEquals(app.getString(R.string.location_empty), submit(form));
        type(form, R.id.etLocation, "Pune");
        assertEquals(app.getString(R.string.at_lease_one_course), submit(form));
        // Because body() matches by prefix, this null also covers the course endpoint: nothing was
        // posted while any check failed.
        assertNull(body("api/v1/register/"));

        ((CheckBox) form.findViewById(1)).setChecked(true);
        ((CheckBox) form.findViewById(4)).setChecked(true);
        // No toast means every check passed and the post was sent.
        assertNull(submit(form));
        JSONObject posted = body("api/v1/register/course/");
        // The labels of boxes 1 and 4 are posted, not their ids.
        assertEquals("[\"GST\",\"Payroll\"]", posted.getJSONArray("courses").toString());
        // The email is posted exactly as typed, with its surrounding spaces.
        assertEquals(" asha@example.com ", posted.getString("email"));
        assertEquals(1, posted.getJSONObject("user").getInt("pk"));
        awaitThanks(form);
    }

    @Test
    public void brochureOpensItsLink() {
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Tapping the brochure text starts an ACTION_VIEW intent whose data ends in .pdf.
        form.findViewById(R.id.tvBrochure).performClick();
        Intent view = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith(".pdf"));
    }

    @Test
    public void mathsClassIsCheckedInOrderAndPosted() throws Exception {
        MathsRegisterActivity form = fromDrawer(R.id.nav_maths_classes, MathsRegisterActivity.class).get();
        assertEquals(TestServer.ASHA, form.emailField.getText().toString());
        // "asha@example" is refused as invalid_email by this form.
        type(form, R.id.etEmail, "asha@example");
        assertEquals(app.getString(R.string.invalid_email), submit(form));
        type(form, R.id.etEmail, "asha@example.com");
        // Eleven digits are refused with the same numer_error that five digits got in the course
        // form; ten digits pass.
        type(form, R.id.etPhone, "98765432101");
        assertEquals(app.getString(R.string.numer_error), submit(form));
        type(form, R.id.etPhone, "9876543210");
        // Clearing the field directly makes the class check fail, whatever the spinner currently
        // shows.
        form.selectedClass = null;
        assertEquals(app.getString(R.string.select_class), submit(form));
        form.classSpinner.setSelection(3);
        // Idling the main looper runs queued work, so the spinner's selection listener fires
        // before the next submit.
        shadowOf(form.getMainLooper()).idle();
        assertEquals(app.getString(R.string.select_class_type), submit(form));
        // Position 1 of this spinner is posted as "Online", just as position 3 of the class
        // spinner is posted as "Class 9".
        form.onlineOfflineSpinner.setSelection(1);
        shadowOf(form.getMainLooper()).idle();
        assertEquals(app.getString(R.string.enter_topics), submit(form));
        type(form, R.id.etTopicsHeWantsTodo, "Trigonometry");
        assertNull(submit(form));

        JSONObject posted = body("api/v1/register/maths/");
        assertEquals("Class 9", posted.getString("classes"));
        assertEquals("Online", posted.getString("type_of_class"));
        assertEquals("Trigonometry", posted.getString("topics"));
        awaitThanks(form);
    }

    @Test
    public void topicsLoadAsGroupsOfBoxesAndOnlyAChangedScreenSendsTheWholeSet() throws Exception {
        ActivityController<TopicSubscriptionActivity> controller =
                fromDrawer(R.id.nav_topics, TopicSubscriptionActivity.class);
        TopicSubscriptionActivity screen = controller.get();
        // groups is filled once the topics have loaded, and by then the progress dialog is no
        // longer showing.
        TestServer.await(() -> screen.groups != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ExpandableListAdapter adapter = screen.topicsList.getExpandableListAdapter();
        // There are two groups; the first, Subjects, holds English at child index 1.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Subjects", ((TextView) adapter.getGroupView(0, false, null, screen.topicsList)
                .findViewById(android.R.id.text1)).getText().toString());
        CheckBox english = (CheckBox) adapter.getChildView(0, 1, false, null, screen.topicsList);
        assertEquals("English", english.getText().toString());

        // A pause and resume with nothing changed sends no topics post.
        controller.pause().resume();
        assertNull(body("api/v1/topics/"));

        boolean was = english.isChecked();
        // The click flips the box and marks the screen as changed.
        english.performClick();
        assertTrue(screen.changed);
        // Cleared before the pause so that the awaited toast is the one from this update.
        ShadowToast.reset();
        // Pausing a changed screen posts the topics and clears the flag.
        controller.pause();
        assertFalse(screen.changed);
        JSONObject posted = body("api/v1/topics/");
        // The post carries all three topics from both groups, not only the changed one; English is
        // entry 1 of that flat list, so its flipped value is read there.
        assertEquals(3, posted.getJSONArray("topics").length());
        assertEquals(!was, posted.getJSONArray("topics").getJSONObject(1).getBoolean("subscribed"));
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.subscriptions_updated), ShadowToast.getTextOfLatestToast());

        // A fresh screen loads from the server and shows the flipped value, which proves the
        // change was stored.
        TopicSubscriptionActivity again = Robolectric.buildActivity(TopicSubscriptionActivity.class).setup().get();
        TestServer.await(() -> again.groups != null);
        assertEquals(!was, again.groups.get(0).getTopicItems().get(1).getSubscribed());
    }

    @Test
    public void badgeCountsTheFetchedUnreadAndOpensTheListThatPushesRefresh() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen fetches notifications by itself, and the badge turns visible once the
        // unread count arrives.
        TestServer.await(() -> home.getNotificationBadge() != null && home.getNotificationBadge().getVisibility() == View.VISIBLE);
        assertEquals("1", home.getNotificationBadge().getText().toString());

        ((View) home.getNotificationBadge().getParent()).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        shadowOf(list.getMainLooper()).idle();
        assertEquals(2, list.getRecyclerView().getAdapter().getItemCount());
        assertEquals("New answer", list.getNotifications().get(0).getTitle());

        // An extra unread notification is written to the local store and the push action is
        // broadcast; the open list reloads on that broadcast and grows from two rows to three.
        NotificationHelper.INSTANCE.saveNotifications(app, Arrays.asList(notification(9, false)));
        app.sendBroadcast(new Intent("com.telsaza.grammarPUSH_BROADCAST"));
        shadowOf(list.getMainLooper()).idle();
        assertEquals(3, list.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void badgeShowsTheUnreadCountAndHidesAtNone() {
        TextView badge = new TextView(app);
        NotificationHelper.INSTANCE.saveNotifications(app, Arrays.asList(notification(1, true), notification(2, true)));
        NotificationHelper.INSTANCE.loadNotificationsFromDBAndDisplay(badge);
        // Two read rows give an unread count of zero, so the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // Saving id 2 again replaces its stored row instead of adding one, so ids 1, 2 and 3
        // remain, three rows in all. With 2 and 3 now unread, the badge shows 2.
        NotificationHelper.INSTANCE.saveNotifications(app, Arrays.asList(notification(2, false), notification(3, false)));
        NotificationHelper.INSTANCE.loadNotificationsFromDBAndDisplay(badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals(3, NotificationHelper.INSTANCE.getNotificationsFromDB(app).size());
    }

    /**
     * Builds a row whose timestamp equals its id, so higher ids carry later times.
     */
    private static NotificationModel notification(int id, boolean read) {
        NotificationModel n = new NotificationModel();
        n.setId(id);
        n.setTitle("Note " + id);
        n.setRead(read);
        n.setTimestamp(id);
        return n;
    }
}
