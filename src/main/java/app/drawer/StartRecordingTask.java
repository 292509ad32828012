/*
 * Starts a recording once the countdown confirms it, using the activity's shared recorder field.
 * It builds a MediaRecorder that records the microphone as 3GPP with the AMR-NB encoder into
 * ConversationActivity.audioFilePath. It prepares the recorder, switches the activity to its
 * recording UI and starts it. For conversations opened from a post's record button it then plays
 * the current speaker's stored audio, and finally relabels the record button as stop.
 */
package app.drawer;

import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import app.helpers.ConfirmDialog;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.ConversationActivity;
import com.telsaza.telsaza.helpers.AudioFilesHelper;
import com.telsaza.telsaza.models.ConversationEnum;
import com.telsaza.telsaza.models.User;
import com.telsaza.telsaza.models.db.AudioFilesServerModel;

import java.io.IOException;
import java.util.List;

public final class StartRecordingTask implements ConfirmDialog.OnConfirmListener {
    public StartRecordingTask(ConversationActivity activity) {
            this.activity = activity;

    }

    public final ConversationActivity activity;

    @Override
    public final void onConfirm() {
        try {
            ConversationActivity conversation = activity;

            try {
                // MediaRecorder needs this setter order: audio source before output format, format
                // before output file and encoder, and prepare before start. Reordering these makes
                // the recorder throw.
                conversation.recorder = new MediaRecorder();
                if (conversation.recorder != null) {
                    conversation.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                }
                if (conversation.recorder != null) {
                    conversation.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                }
                if (conversation.recorder != null) {
                    conversation.recorder.setOutputFile(ConversationActivity.audioFilePath);
                }
                if (conversation.recorder != null) {
                    conversation.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }

                if (conversation.recorder != null) {
                    // An IOException here skips showRecordingUi, start(), the playback and the
                    // stop label below.
                    conversation.recorder.prepare();
                }
                // The recording UI is shown between prepare and start, so it appears only once
                // prepare has succeeded.
                conversation.showRecordingUi();
                if (conversation.recorder != null) {
                    conversation.recorder.start();
                }

            } catch (IOException e) {
                Log.e("AudioRecordTest", "prepare() failed");
                e.printStackTrace();
                // Nothing is recorded: the recorder is let go and the button offers recording again.
                conversation.recorder.release();
                conversation.recorder = null;
                // canRecord is set back to true because the tap that started the countdown has
                // already flipped it to false.
                activity.canRecord = true;
                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            // Unlike the warning loop in RecordClickListener, this loop stops at the first user
            // whose id matches, so at most one playback thread starts.
            List<User> users = activity.chats != null ? activity.chats.getUsers() : null;
            if (users != null && users.size() > 0) {
                for (User u : users) {
                    if (activity.source == ConversationEnum.FROM_RECORD_BUTTON_ON_POST && activity.currentUserId == u.getId()) {
                        // The lookup reads the database off the main thread; playback starts back on
                        // it. A null result only skips playback.
                        final int fileId = u.getFileId();
                        new Thread(() -> {
                            AudioFilesServerModel file = AudioFilesHelper.getFile(fileId);
                            if(file != null)activity.runOnUiThread(() -> activity.playAudio(file.getFilePath()));
                        }).start();

                        break;
                    }
                }
            }

            // The stop label and icon are reached only after a successful start, because the catch
            // above returns first.
            if (activity.recordText != null) {
                activity.recordText.setText(activity.getString(R.string.stop_recording));
            }
            if (activity.recordIcon != null)
                activity.recordIcon.setImageResource(R.drawable.cwac_cam2_ic_stop);
        } catch (Throwable thrown) {
            // Runtime exceptions, including those MediaRecorder throws for a bad state, pass out
            // unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
