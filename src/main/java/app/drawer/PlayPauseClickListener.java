/*
 * Toggles playback in a ConversationActivity using its shared mediaPlayer, isPlaying flag and play
 * button. Pausing also pauses the recordingPlayer when the conversation came from the recording
 * list. Resuming starts both players, seeking the recording to the seek bar's position first, then
 * schedules seek bar updates.
 */
package app.drawer;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.ConversationActivity;
import com.telsaza.telsaza.models.ConversationEnum;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final ConversationActivity activity;

    public PlayPauseClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The first tap, before any player exists, builds and prepares one.
        if (activity.mediaPlayer == null) {
            activity.startPlaying(activity.getAudioUrl());
            // Returning here leaves isPlaying and the button icon untouched.
            return;
        }
        if (activity.isPlaying) {
            activity.mediaPlayer.pause();
            activity.isPlaying = false;
            if (activity.playButton != null)
                activity.playButton.setImageResource(R.drawable.ic_play);
            if(activity.source == ConversationEnum.FROM_RECORDING_LIST)
                if(activity.recordingPlayer != null)activity.recordingPlayer.pause();
        } else {
            if (activity.playButton != null)
                activity.playButton.setImageResource(R.drawable.ic_pause);
            if (activity.mediaPlayer != null) activity.mediaPlayer.start();
            if((activity.source == ConversationEnum.FROM_RECORDING_LIST)&&(activity.recordingPlayer != null)){
                if(activity.seekBar != null){
                    // The seek bar's progress is passed straight to seekTo, so the recording
                    // resumes at the position the bar shows.
                    if(activity.recordingPlayer != null)activity.recordingPlayer.seekTo(activity.seekBar.getProgress());
                }
                if(activity.recordingPlayer != null)activity.recordingPlayer.start();
            }
            activity.isPlaying = true;
            // Updates are scheduled only on resume; pausing schedules nothing.
            ConversationActivity.scheduleSeekBarUpdate(activity);
        }
    }
}
