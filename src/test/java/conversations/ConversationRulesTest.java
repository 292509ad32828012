/*
 * Robolectric tests of ConversationActivity's edge rules. Each test starts from
 * ConversationScreensTest.start and opens the screen on a TestServer conversation URL. They cover
 * choosing the speaker, a failed load or unreadable audio, the low-volume warning, the wake lock's
 * fallback length, saving for an unknown user, reversed lines, and bad intent extras.
 */
package conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.ConversationActivity;
import com.telsaza.telsaza.activities.RecordedConversationsActivity;
import com.telsaza.telsaza.models.ConversationEnum;
import com.telsaza.telsaza.models.RemConfigModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.time.Duration;

import testsupport.TestServer;

/** The rules the conversation screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ConversationRulesTest {

    @After
    public void restoreConfig() {
        // RemConfigModel.INSTANCE is one shared object, so a test's reversed flag or zero timeout
        // would otherwise carry into the next test.
        RemConfigModel.INSTANCE.setReversed(false);
        RemConfigModel.INSTANCE.setRecordingTimeout(180);
    }

    /**
     * Builds the screen as a post's record button would, with the url and id extras that the tests
     * vary.
     */
    private static ConversationActivity open(String url, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("ConversationEnum", ConversationEnum.FROM_RECORD_BUTTON_ON_POST)
                .putExtra("conversation_url", url).putExtra("conversationId", id);
        // setup() runs create through resume, so the load has begun when this returns.
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    private static ConversationActivity load() {
        ConversationActivity a = open(TestServer.ROOT + "api/v1/conversation/1/", 1);
        // chats being set is taken as the sign that the conversation has loaded.
        TestServer.await(() -> a.chats != null);
        return a;
    }

    @Test
    public void tappedCardChoosesTheUser() {
        ConversationScreensTest.start();
        ConversationActivity a = load();
        // Clicking card 1 gives currentUserId 2 and shows its txtYouAre; clicking card 0 then
        // gives 1 and hides card 1's label again.
        a.usersLayout.getChildAt(1).performClick();
        assertEquals(2, a.currentUserId);
        assertEquals(View.VISIBLE, a.usersLayout.getChildAt(1).findViewById(R.id.txtYouAre).getVisibility());
        a.usersLayout.getChildAt(0).performClick();
        assertEquals(1, a.currentUserId);
        assertEquals(View.INVISIBLE, a.usersLayout.getChildAt(1).findViewById(R.id.txtYouAre).getVisibility());
    }

    @Test
    public void aFailedLoadOrAudioEndsTheWait() {
        ConversationScreensTest.start();
        // Id 999 makes the load fail; the progress frame must still be hidden and unable_to_load
        // toasted.
        ConversationActivity missing = open(TestServer.ROOT + "api/v1/conversation/999/", 999);
        TestServer.await(() -> missing.getProgressBarFrame().getVisibility() == View.GONE);
        assertEquals(missing.getString(R.string.unable_to_load), ShadowToast.getTextOfLatestToast());

        // An IOException for the audio URL makes preparing fail, so the play click must close the
        // waiting dialog and leave isPlaying false.
        ShadowMediaPlayer.addException(DataSource.toDataSource(TestServer.ROOT + "media/conversation.wav"), new IOException("unreadable"));
        ConversationActivity a = load();
        a.playButton.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isPlaying);
    }

    @Test
    public void lowVolumeWarns() {
        ConversationScreensTest.start();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // A fifth of the maximum music volume is low enough for the warning toast on load.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 5, 0);
        ConversationActivity a = load();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.low_volume_warning)));
    }

    @Test
    public void unsetTimeoutHoldsTheWakeLockFor180Seconds() {
        ConversationScreensTest.start();
        // A timeout of 0 counts as unset, so the lock is expected to use 180 s.
        RemConfigModel.INSTANCE.setRecordingTimeout(0);
        load();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The lock is still held at 179 s and released by 181 s, which pins the hold to the 180 s
        // fallback.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(179));
        assertTrue(lock.isHeld());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertFalse(lock.isHeld());
    }

    @Test
    public void savesOnlyForAUserOfTheConversation() throws Exception {
        ConversationScreensTest.start();
        ConversationActivity a = load();
        // 99 is not a user of the conversation. The screen still moves to the recordings list, but
        // no row is saved.
        a.saveRecordingAndFinish(99);
        assertEquals(RecordedConversationsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Leaves time for any background write before counting.
        Thread.sleep(300);
        assertEquals(0, ConversationScreensTest.count("recordings"));
    }

    @Test
    public void reversedConfigShowsTheLinesBackwards() {
        ConversationScreensTest.start();
        RemConfigModel.INSTANCE.setReversed(true);
        ConversationActivity a = load();
        TextView first = a.getSiblingPostLayout().getChildAt(0).findViewById(R.id.item_text);
        // With reversed set, the first row must start with the seed data's "No, thank you." line.
        assertTrue(first.getText().toString().startsWith("No, thank you."));
    }

    @Test
    public void emptyUrlOrMissingIdShowItsMessageAndLoadsNothing() {
        ConversationScreensTest.start();
        // An empty URL is refused with a toast and leaves getConversationUrl null.
        ConversationActivity a = open("", 1);
        assertEquals("Incorrect conversation url", ShadowToast.getTextOfLatestToast());
        assertNull(a.getConversationUrl());
        // An id of -1 is refused too; the absence of any wake lock shows that neither screen began
        // loading.
        open(TestServer.ROOT + "api/v1/conversation/1/", -1);
        assertEquals("Incorrect conversationId", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }
}
