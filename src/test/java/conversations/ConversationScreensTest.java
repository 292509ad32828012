/*
 * Robolectric tests that walk ConversationActivity through the flows users reach it by: picking a
 * conversation from a post's list, listening, recording one part while the other plays, and
 * replaying or deleting saved recordings. Shared helpers do the setup. start signs in against
 * TestServer's seed data, idle advances the main looper, and count reads a table's size. list and
 * open click through PostActivity and SiblingPostsConversationsActivity by following the intent
 * each screen started.
 */
package conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.ConversationActivity;
import com.telsaza.telsaza.activities.RecordedConversationsActivity;
import com.telsaza.telsaza.activities.SiblingPostsConversationsActivity;
import com.telsaza.telsaza.feature.login.LoginActivity;
import com.telsaza.telsaza.helpers.AppDatabase;
import com.telsaza.telsaza.helpers.AudioFilesHelper;
import com.telsaza.telsaza.models.ConversationEnum;
import com.telsaza.telsaza.models.db.AudioFilesServerModel;
import com.telsaza.telsaza.ui.post.PostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.helpers.AppSharedPrefs;
import testsupport.TestServer;

/** Choosing, hearing and recording a conversation from a post's listen or record entry, and replaying a saved recording. */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreensTest {

    /** Signed in, seed data, and shadow players that play any source for 1 s. */
    static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        // Resetting first puts the server back to its seed data, so no test sees another's
        // changes.
        TestServer.reset();
        TestServer.signIn(app);
        // Every source reports a 1000 ms duration and a 0 ms preparing delay, so idling past 1 s
        // plays any clip to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return app;
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task due by then, which is
        // what fires delayed posts such as the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int count(String table) {
        try (Cursor c = AppDatabase.get(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            // COUNT(*) always returns one row, so moveToFirst needs no check.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static SiblingPostsConversationsActivity list(int entry) {
        // Opens post 16 of category 7 from the seed data.
        PostActivity post = Robolectric.buildActivity(PostActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PostActivity.class).putExtra("CATEGORY_ID", 7).putExtra("POST_ID", 16)).setup().get();
        // Waits for the post to load before clicking its entry.
        TestServer.await(() -> post.postModel != null);
        post.findViewById(entry).performClick();
        // Builds the list from the very intent the post started, so it carries the post's extras.
        return Robolectric.buildActivity(SiblingPostsConversationsActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
    }

    private static ConversationActivity open(int entry) {
        SiblingPostsConversationsActivity list = list(entry);
        // Clicks the first conversation row, builds the screen from the intent it started, and
        // then waits for chats.
        list.siblingPostLayout.getChildAt(0).performClick();
        ConversationActivity a = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TestServer.await(() -> a.chats != null);
        return a;
    }

    @Test
    public void chooseAConversation() {
        start();
        // The record entry lists two conversations, and row 1 shows the microphone icon.
        LinearLayout rows = list(R.id.btnRecord).siblingPostLayout;
        assertEquals(2, rows.getChildCount());
        ImageView icon = rows.getChildAt(1).findViewById(R.id.ivIcon);
        assertEquals(R.drawable.ic_mic, shadowOf(icon.getDrawable()).getCreatedFromResId());
        rows.getChildAt(1).performClick();
        Intent open = shadowOf((SiblingPostsConversationsActivity) rows.getContext()).getNextStartedActivity();
        // Row 1 opens conversation 2, and the record entry's mode travels in the intent.
        assertEquals(TestServer.ROOT + "api/v1/conversation/2/", open.getStringExtra("conversation_url"));
        assertEquals(ConversationEnum.FROM_RECORD_BUTTON_ON_POST, open.getSerializableExtra("ConversationEnum"));
        // Started with no extras, the list is empty
        assertEquals(0, Robolectric.buildActivity(SiblingPostsConversationsActivity.class).setup().get().siblingPostLayout.getChildCount());

        // With the saved sign-in cleared, the same intent sends the user to LoginActivity instead.
        AppSharedPrefs.getInstance(RuntimeEnvironment.getApplication()).clear();
        SiblingPostsConversationsActivity out = Robolectric.buildActivity(SiblingPostsConversationsActivity.class, open).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listenPlaysTogglesAndOffersReplay() {
        start();
        ConversationActivity a = open(R.id.btnListen);
        // The conversation opened from listen shows four lines.
        assertEquals(4, a.getSiblingPostLayout().getChildCount());
        // Runs the posted work that is due now, which starts the conversation audio.
        idle(0);
        assertEquals(DataSource.toDataSource(TestServer.ROOT + "media/conversation.wav"), shadowOf(a.mediaPlayer).getDataSource());
        assertTrue(a.mediaPlayer.isPlaying());
        // A click while playing pauses, and the next click resumes.
        a.playButton.performClick();
        assertFalse(a.mediaPlayer.isPlaying());
        a.playButton.performClick();
        // 2 s covers the 1 s clip, so playback ends and the replay overlay shows.
        idle(2000);
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        // Replay starts the conversation audio again.
        overlay.findViewById(R.id.ivReplay).performClick();
        assertTrue(a.mediaPlayer.isPlaying());

        // Recording from the overlay, a denied microphone is not asked for again and again
        idle(2000);
        // After the replay ends, the overlay's record button asks for the microphone.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivRecord).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Once the denial reaches the activity, no new request follows: the last recorded request
        // is still the same object.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void recordAPartWhileTheOtherPlays() {
        Application app = start();
        // Granted up front, so recording starts without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConversationActivity a = open(R.id.btnRecord);
        // Waits until AudioFilesHelper has file 101, then checks that the stored file is
        // non-empty.
        TestServer.await(() -> AudioFilesHelper.getFile(101) != null);
        AudioFilesServerModel part1 = AudioFilesHelper.getFile(101);
        assertTrue(new File(part1.getFilePath()).length() > 0);

        // Choosing card 0 picks this user's part, and the play button then opens the countdown
        // dialog.
        a.usersLayout.getChildAt(0).performClick();
        a.findViewById(R.id.rlBtnPlay).performClick();
        TextView countDown = ShadowDialog.getLatestDialog().findViewById(R.id.tvCountDown);
        // 600 ms in, the countdown reads 3; 3000 ms later the recorder is recording.
        idle(600);
        assertEquals("3", countDown.getText().toString());
        idle(3000);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(a.recorder).getState());
        // The stored part plays through recordingPlayer while the recorder runs.
        TestServer.await(() -> a.recordingPlayer != null);
        assertEquals(DataSource.toDataSource(a, Uri.parse(part1.getFilePath())), shadowOf(a.recordingPlayer).getDataSource());
        assertTrue(a.recordingPlayer.isPlaying());

        // A second click stops, saves and opens the recordings list.
        a.findViewById(R.id.rlBtnPlay).performClick();
        assertEquals(RecordedConversationsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The row is written in the background, so the test waits for it. It holds the title,
        // conversation 1 and the stored part's audio URL.
        TestServer.await(() -> count("recordings") == 1);
        try (Cursor c = AppDatabase.get(app).getReadableDatabase().rawQuery(
                "SELECT title, conversation_id, audio_url FROM recordings", null)) {
            c.moveToFirst();
            assertEquals("Ordering coffee", c.getString(0));
            assertEquals(1, c.getInt(1));
            assertEquals(part1.getAudioUrl(), c.getString(2));
        }
    }

    @Test
    public void deniedMicrophoneRecordsNothing() {
        start();
        // No microphone grant here, so the play click asks for RECORD_AUDIO.
        ConversationActivity a = open(R.id.btnRecord);
        a.usersLayout.getChildAt(0).performClick();
        a.findViewById(R.id.rlBtnPlay).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // After a denial under request code 1 and 4 s of idling past the countdown, no recorder
        // exists and nothing is saved.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(4000);
        assertNull(a.recorder);
        assertEquals(0, count("recordings"));
    }

    @Test
    public void recordingsNewestFirstReplayAndDelete() throws Exception {
        Application app = start();
        File older = null;
        // Two recordings are inserted by hand, and the first file made is the older one.
        for (String title : new String[]{"Paying the bill", "Ordering coffee"}) {
            File audio = File.createTempFile("rec", ".3gp", app.getFilesDir());
            // older keeps the first file; the second pass leaves it as it is.
            older = older == null ? audio : older;
            ContentValues v = new ContentValues();
            v.put("title", title);
            v.put("conversation_id", 1);
            v.put("audio_file_path", audio.getAbsolutePath());
            v.put("url", TestServer.ROOT + "api/v1/conversation/1/");
            // response holds the conversation JSON that replay shows, here with two chat lines.
            v.put("response", "{\"title\":\"" + title + "\",\"audio_url\":\"" + TestServer.ROOT + "media/conversation.wav\","
                    + "\"chat_list\":[{\"text\":\"Hi\"},{\"text\":\"Hello\"}]}");
            // The first row is 7,200,000 ms (2 hours) old and the second 60,000 ms (1 minute) old,
            // so "Ordering coffee" sorts first.
            v.put("timestamp", System.currentTimeMillis() - (older == audio ? 7_200_000 : 60_000));
            AppDatabase.get(app).getWritableDatabase().insert("recordings", null, v);
        }
        RecordedConversationsActivity list = Robolectric.buildActivity(RecordedConversationsActivity.class).setup().get();
        LinearLayout rows = list.getRecordingsLayout();
        TestServer.await(() -> rows.getChildCount() == 2);
        assertEquals("Ordering coffee", ((TextView) rows.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        // Row 1, the older recording, reads "2 hours ago".
        assertEquals("2 hours ago", ((TextView) rows.getChildAt(1).findViewById(R.id.tvTime)).getText().toString());

        // Clicking the older row replays it in FROM_RECORDING_LIST mode.
        rows.getChildAt(1).performClick();
        Intent replay = shadowOf(list).getNextStartedActivity();
        assertEquals(ConversationEnum.FROM_RECORDING_LIST, replay.getSerializableExtra("ConversationEnum"));
        ConversationActivity a = Robolectric.buildActivity(ConversationActivity.class, replay).setup().get();
        idle(0);
        // The two lines come from the stored response, and the saved file is already playing.
        assertEquals(2, a.getSiblingPostLayout().getChildCount());
        assertEquals(DataSource.toDataSource(a, Uri.parse(older.getAbsolutePath())), shadowOf(a.recordingPlayer).getDataSource());
        assertTrue(a.recordingPlayer.isPlaying());
        // The player that create() prepared starts at once, with no prepared callback to wait for
        a.playAudio(older.getAbsolutePath());
        assertTrue(a.recordingPlayer.isPlaying());
        // The play button then starts the conversation's own audio in mediaPlayer.
        a.playButton.performClick();
        idle(0);
        assertTrue(a.mediaPlayer.isPlaying());

        // A long press asks to delete; confirming removes both the row and its audio file.
        rows.getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> rows.getChildCount() == 1);
        assertEquals(1, count("recordings"));
        assertFalse(older.exists());
    }
}
