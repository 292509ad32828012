/*
 * Drives the record button of a ConversationActivity, which holds all the state it reads and
 * changes. A tap either retries a failed media download or asks for the microphone permission.
 * Once the permission is granted, it settles which speaker is recording and warns if that
 * speaker's audio is missing. It then either starts a countdown dialog that runs
 * StartRecordingTask, or stops the current recording and resets the button. The canRecord flag
 * flips after every pass that reaches the end, so taps alternate between start and stop. A denied
 * permission does nothing.
 */
package app.drawer;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.helpers.CountDownDialogTimer;
import app.permissions.PermissionResultCallback;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.ConversationActivity;
import com.telsaza.telsaza.helpers.AudioFilesHelper;
import com.telsaza.telsaza.models.ConversationEnum;
import com.telsaza.telsaza.models.User;
import com.telsaza.telsaza.models.db.AudioFilesServerModel;

import java.util.List;

public final class RecordClickListener implements View.OnClickListener {
    public RecordClickListener(ConversationActivity conversationActivity) {
        this.activity = conversationActivity;
    }

    public final ConversationActivity activity;

    @Override
    public final void onClick(View view) {
        // After a failed media download the tap retries the download instead; the permission is
        // not requested, so nothing is recorded.
        if (activity.downloadFailed) {
            // The toast comes before fetchConversation, and canRecord is not changed on this path.
            Toast.makeText(activity, activity.getString(R.string.media_issue), Toast.LENGTH_SHORT).show();
            activity.fetchConversation();
        } else {
            // Request code 1 is passed with the permission; the callback below receives a code but
            // does not read it.
            activity.permissionHandler.requestPermissions(activity.activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1,
                    new PermissionResultCallback() {
                        @Override
                        public void onPermissionGranted(int code) {
                            try {
                                // -1 means no speaker is selected. The first such tap only shows a
                                // hint and sets selectPersonShown; a later tap falls back to the first
                                // user in the chat.
                                if (activity.currentUserId == -1) {
                                    if (!activity.selectPersonShown) {
                                        Toast.makeText(activity.activity, activity.getString(R.string.select_person), Toast.LENGTH_SHORT).show();
                                        activity.selectPersonShown = true;
                                        return;
                                    } else {
                                        // Each early return here skips the canRecord flip at the
                                        // end, so the next tap still starts a recording.
                                        if ((activity.chats == null || activity.chats.getUsers() == null)) {
                                            Toast.makeText(activity.activity, activity.getString(R.string.recordings_not_found), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        List<User> chatUsers = activity.chats.getUsers();
                                        if (!(chatUsers.size() > 0)) {
                                            Toast.makeText(activity.activity, activity.getString(R.string.recordings_not_found), Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            // The first user becomes the speaker and the first
                                            // child of usersLayout is highlighted; with users
                                            // whose ids are 5 and 9 the id becomes 5, and the same
                                            // tap goes on to record.
                                            User firstUser = (activity.chats != null ? activity.chats.getUsers() : null).get(0);
                                            activity.currentUserId = firstUser.getId();
                                            LinearLayout uLayout = activity.usersLayout;
                                            if (uLayout != null) {
                                                activity.highlightActiveUser(uLayout, uLayout.getChildAt(0));
                                            }
                                        }
                                    }
                                }

                                List<User> users = activity.chats != null ? activity.chats.getUsers() : null;
                                if (users != null && users.size() > 0) {
                                    // For conversations opened from a post's record button, the
                                    // current user's audio is looked up only to warn when it is
                                    // missing. The loop does not break, so every user with that id
                                    // is checked. The lookup reads the database off the main
                                    // thread; the warning is shown back on it.
                                    for (User u : users) {
                                        if (activity.source == ConversationEnum.FROM_RECORD_BUTTON_ON_POST && activity.currentUserId == u.getId()) {
                                            final int fileId = u.getFileId();
                                            new Thread(() -> {
                                                if (AudioFilesHelper.getFile(fileId) == null) {
                                                    activity.runOnUiThread(() -> Toast.makeText(activity.activity, activity.getString(R.string.audio_download_issue), Toast.LENGTH_SHORT).show());
                                                }
                                            }).start();
                                        }
                                    }
                                }

                                // While canRecord is true a tap starts recording, otherwise it
                                // stops. The flip at the end sets the mode for the next tap,
                                // before the countdown has finished.
                                if (activity.canRecord) {
                                    CountDownDialogTimer countDownTimer;
                                    // The task is handed to the countdown timer below together
                                    // with the dialog and its countdown text view.
                                    StartRecordingTask startRecordingTask = new StartRecordingTask(activity);
                                    Dialog dialog = new Dialog(activity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setCancelable(false);
                                    dialog.setContentView(R.layout.custom_alert_countdown);
                                    // A fully transparent colour, so only the layout's own
                                    // background shows.
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    TextView tvCountDown = dialog.findViewById(R.id.tvCountDown);
                                    // The dialog is shown only while the activity is alive. On API
                                    // 17 and up both isDestroyed and isFinishing are checked;
                                    // below that only isFinishing is checked, since isDestroyed
                                    // exists from API 17. A failure to show is only printed, and
                                    // the timer starts either way.
                                    try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                            if (!activity.isDestroyed() && !activity.isFinishing()) {
                                                dialog.show();
                                            }
                                        } else if (!activity.isFinishing()) {
                                            dialog.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    countDownTimer = new CountDownDialogTimer(3000L, 499L, tvCountDown, startRecordingTask, dialog);
                                    countDownTimer.start();

                                } else {
                                    // stopRecording is called with false and only when a recorder
                                    // exists; the label and icon are reset to the record state
                                    // either way.
                                    if (activity.recorder != null) {
                                        activity.stopRecording(false);
                                    }

                                    if (activity.recordText != null) {
                                        activity.recordText.setText(activity.getString(R.string.record));
                                    }
                                    if (activity.recordIcon != null) {
                                        activity.recordIcon.setImageResource(R.drawable.ic_mic);
                                    }
                                }

                                //Update flag
                                activity.canRecord = !activity.canRecord;
                            } catch (Throwable thrown) {
                                // Any Throwable, checked or not, is passed on unchanged through
                                // rethrow, so the permission callback needs no throws clause.
                                throw rethrow(thrown);
                            }
                        }

                        // Denial, whether or not the settings screen was opened, leaves all state
                        // as it was and shows nothing.
                        @Override
                        public void onPermissionDenied(int code, boolean openedSetting) {
                        }

                        // Rethrows checked exceptions without declaring them
                        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                            // The cast to T is unchecked, so it does not fail at run time, and the
                            // throw keeps the original object.
                            throw (T) thrown;
                        }
                    });
        }
    }
}
