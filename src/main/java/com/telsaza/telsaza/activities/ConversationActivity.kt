/*
 * Shows a scripted conversation and lets the user listen to it or record their own part. The
 * script JSON comes either from a saved recording or from a Volley GET, is parsed by Gson into
 * Chats, and is drawn as user cards and chat rows. The ConversationEnum source passed in the
 * intent decides the mode: stream the conversation audio with a seek bar, replay a saved
 * recording, or record from the microphone into the shared audioFilePath. The steps run in order:
 * onCreate reads the extras and starts loading, displayConversation fills chats and then starts
 * playback, and stopRecording saves a UserRecordings row and moves to
 * RecordedConversationsActivity. The player, recorder and selection state live in fields that the
 * listeners and companion functions share.
 */
package com.telsaza.telsaza.activities

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.telsaza.grammar.R
import com.telsaza.telsaza.helpers.AudioFilesHelper
import com.telsaza.telsaza.helpers.UserRecordingsHelper
import com.telsaza.telsaza.models.Chats
import com.telsaza.telsaza.models.ConversationEnum
import com.telsaza.telsaza.models.ConversationEnum.FROM_PLAY_BUTTON_ON_POST
import com.telsaza.telsaza.models.ConversationEnum.FROM_RECORDING_LIST
import com.telsaza.telsaza.models.ConversationEnum.FROM_RECORD_BUTTON_ON_POST
import com.telsaza.telsaza.models.RemConfigModel
import com.telsaza.telsaza.models.User
import com.telsaza.telsaza.models.db.UserRecordings
import com.telsaza.telsaza.utils.ServerHit
import com.telsaza.telsaza.utils.ServerHitTask
import app.helpers.AppConstants
import app.helpers.ConfirmDialog
import app.helpers.ImageLoader
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.util.ActivityRefUtils.tagOf
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import network.RequestQueueProvider
import permissions.PermissionDispatcher

class ConversationActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener
{
    // Set to this in onCreate, so the companion functions and listener callbacks can reach the
    // views and players through one reference.
    lateinit var activity: ConversationActivity
    var progressBarFrame: FrameLayout? = null
    var progressBar: ProgressBar? = null
    var siblingPostLayout: LinearLayout? = null
    @JvmField var usersLayout: LinearLayout? = null
    var postHeading: TextView? = null
    val logTag = "ConversationActivity"
    // Non-null only from a successful startRecord until stopRecording, onStop or a start failure
    // releases it. startRecord only builds a new recorder while this is null.
    @JvmField var recorder: MediaRecorder? = null
    var recordingControls: ViewGroup? = null

    // Taken from the parsed Chats in displayConversation. PlayPauseClickListener and startPlaying
    // stream from it.
    var audioUrl: String? = null

    // Null until displayConversation parses a response. highlightActiveUser and fetchConversation
    // read it afterwards.
    @JvmField var chats: Chats? = null

    @JvmField var mediaPlayer: MediaPlayer? = null
    // Tracks whether the UI treats mediaPlayer as playing. startPlaying sets it before preparation
    // ends, and SeekBarUpdator keeps rescheduling itself only while it is true.
    @JvmField var isPlaying = false

    var mediaController: LinearLayout? = null
    @JvmField var playButton: ImageView? = null
    @JvmField var seekBar: SeekBar? = null

    var conversationUrl: String? = null

    var playButtonLayout: View? = null
    @JvmField var recordText: TextView? = null
    @JvmField var recordIcon: ImageView? = null
    // Read from the intent in onCreate. It chooses which controls are visible, what plays after
    // loading and what happens when playback completes.
    @JvmField var source: ConversationEnum? = null

    // Plays a saved recording file through playAudio. It is kept apart from mediaPlayer, which
    // streams the conversation audio from audioUrl.
    @JvmField var recordingPlayer: MediaPlayer? = null
    // Captured once in onCreate and stored with each saved recording.
    var wiredHeadset = false
    @JvmField var selectPersonShown = false
    // Holds one TextView per chat row, in the same order as chats.chatList. highlightActiveUser
    // recolours them by index only while the two sizes match.
    val chatTextViews = ArrayList<TextView>()
    // Set by the fetchConversation callback. While it is true, a record tap retries the fetch
    // instead of recording.
    @JvmField var downloadFailed = false
    // Gates RecordClickListener. startRecord clears it after the recorder starts.
    @JvmField var canRecord = true


    // Holds the last server body after re-decoding. saveRecordingAndFinish stores it, so
    // loadLocally can later show the script without the network.
    var responseText: String? = null

    // Created in onCreate, acquired with a timeout in onStart and released in onStop if still
    // held.
    var wakeLock: PowerManager.WakeLock? = null
    // Set when stopRecording starts its work. Nothing in this class clears it, so the body of
    // stopRecording runs at most once per activity instance.
    var isStopping = false
    // onRequestPermissionsResult forwards results here, so the callbacks given to request()
    // receive the outcome.
    @JvmField val permissionHandler = PermissionDispatcher()

    // Holds the selected speaker as 1 or 2, or -1 for none. startRecord sets 1, UserClickListener
    // sets 1 or 2, and stopRecording resets it to -1 after saving. saveRecordingAndFinish and
    // highlightActiveUser compare it with user ids.
    @JvmField var currentUserId = -1
    // Comes from the conversationId extra. A missing value (-1) stops onCreate before the audio
    // setup.
    var conversationId = -1

    interface ResultCallback {
        fun onResult(result: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)

        // Kept for the headset and volume checks that run after loading starts.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        activity = this
        progressBarFrame = findViewById(R.id.progressBarFrame)
        progressBar = findViewById(R.id.progressBar)
        postHeading = findViewById(R.id.txtPostHeading)
        siblingPostLayout = findViewById(R.id.llSiblingPost)
        usersLayout = findViewById(R.id.llUsers)
        recordingControls = findViewById(R.id.llRecordingControls)
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        mediaController = findViewById(R.id.llMediaController)
        playButton = findViewById(R.id.ivPlay)
        seekBar = findViewById(R.id.seekBar)
        playButton?.setOnClickListener(app.drawer.PlayPauseClickListener(this))

        seekBar?.setOnSeekBarChangeListener(this)
        playButtonLayout = findViewById(R.id.rlBtnPlay)
        recordText = findViewById(R.id.tvRecordText)
        recordIcon = findViewById(R.id.ivIcon)

        playButtonLayout?.setOnClickListener(app.drawer.RecordClickListener(this))
        var error = false
        // With no extras at all, nothing loads and source stays null. The volume check, audio
        // directory and wake lock still run.
        if (intent.extras != null) {
            // Whenever the intent has extras, it must carry a ConversationEnum. The cast to a
            // non-null type throws if the extra is absent.
            source = intent.getSerializableExtra("ConversationEnum") as ConversationEnum
            // Play and recording-list modes show only the media controller. Record mode shows the
            // recording controls and the user strip instead.
            if (source == FROM_PLAY_BUTTON_ON_POST) {
                recordingControls?.visibility = View.GONE
                mediaController?.visibility = View.VISIBLE
                usersLayout?.visibility = View.GONE
            } else if (source == FROM_RECORD_BUTTON_ON_POST) {
                recordingControls?.visibility = View.VISIBLE
                mediaController?.visibility = View.GONE
                usersLayout?.visibility = View.VISIBLE
            } else if (source == FROM_RECORDING_LIST) {
                recordingControls?.visibility = View.GONE
                mediaController?.visibility = View.VISIBLE
                usersLayout?.visibility = View.GONE
            }
            val convUrl = intent.getStringExtra("conversation_url")
            if (TextUtils.isEmpty(convUrl)) {
                Toast.makeText(applicationContext, "Incorrect conversation url", Toast.LENGTH_SHORT)
                    .show()
                error = true
            } else {
                // -1 is the default when the extra is missing and is treated as an error.
                val convId = intent.getIntExtra("conversationId", -1)
                if (convId != -1) {
                    conversationId = convId
                    conversationUrl = convUrl
                    // A saved recording reads its stored script, and every other mode fetches from
                    // the server.
                    if (source == FROM_RECORDING_LIST) {
                        loadLocally(convUrl!!)
                    }
                    else if(convUrl != null)
                        loadFromServer(convUrl)
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Incorrect conversationId",
                        Toast.LENGTH_SHORT
                    ).show()
                    error = true
                }
            }
        }
        // Stops setup when either the URL or the id is bad. audioFilePath and wakeLock are then
        // left unset by this instance.
        if (error)
            return
        wiredHeadset = audioManager.isWiredHeadsetOn
        val curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Integer percentage: for example, volume 4 of a maximum of 15 gives 400 / 15 = 26, which
        // is below 30, so the warning toast appears.
        val volumePer = curVolume * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        if (volumePer < 30) {
            Toast.makeText(
                applicationContext,
                getString(R.string.low_volume_warning),
                Toast.LENGTH_LONG
            ).show()
        }

        val localPath = filesDir.path + "/telsaza/audio/"
        val directory = File(localPath)
        // mkdirs returns false when the directory already exists. The result is ignored because
        // only its existence matters.
        directory.mkdirs()
        // audioFilePath lives in the companion object, so it is shared by all instances. Each
        // successful onCreate points it at a new UUID-named .3gp file under
        // filesDir/telsaza/audio.
        audioFilePath = directory.absolutePath + "/" + UUID.randomUUID() + ".3gp"

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "studyapp:Tag")
    }

    override fun onDestroy() {
        // Releases both players. The recorder is released in onStop, which runs before this.
        releasePlayers()
        super.onDestroy()

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        permissionHandler.dispatch(requestCode, permissions, grantResults)
    }

    // Shows the conversation saved with the recording, falling back to the server copy
    private fun loadLocally(url: String) {
        val onLoaded: (String?) -> Unit = { response ->
            if (TextUtils.isEmpty(response))
                loadFromServer(url)
            else
                displayConversation(this, response!!)
        }
        // runBlocking holds the main thread until the lookup returns. onLoaded therefore builds
        // the screen, or starts the server request, before onCreate goes on. A missing recordingId
        // extra is looked up as -1.
        runBlocking {
            val recording = UserRecordingsHelper.getRecording(intent.getIntExtra("recordingId", -1))
            onLoaded(recording?.response)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    // Only drags by the user seek. Both players get the same millisecond position, because the
    // bar's max is the conversation player's duration. Exceptions from seeking, such as a player
    // in the wrong state, are printed and swallowed.
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {

            try {
                if (mediaPlayer != null && mediaPlayer != null)
                    mediaPlayer?.seekTo(progress)
                if (recordingPlayer != null && recordingPlayer != null)
                    recordingPlayer?.seekTo(progress)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            Log.d(logTag, "onProgressChanged: progress: $progress")
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }

    // Runs only in record mode and hands the parsed chats to ServerHitTask. On failure it sets
    // downloadFailed and offers a retry dialog, whose positive button calls this method again. A
    // negative answer leaves downloadFailed true, so the next record tap retries.
    fun fetchConversation() {
        if (source == FROM_RECORD_BUTTON_ON_POST) {
            ServerHitTask(object:ServerHit.Callback{
                override fun onResult(result: Boolean) {
                    if(!result){
                        downloadFailed = true
                        ConfirmDialog.show(activity, getString(R.string.download_failed), getString(R.string.yes),
                            getString(R.string.no), object : ConfirmDialog.ConfirmDialogListener {
                                override fun onPositive() {
                                    fetchConversation()
                                }

                                override fun onNegative() {

                                }
                            })
                    }
                    else {
                        downloadFailed = false

                    }
                }
            },this,chats).execute()
        }
    }

    // Plays a local recording file on recordingPlayer, replacing the reference to any earlier
    // player. Any exception during setup is logged and shown as a short toast.
    fun playAudio(fileName:String){
        try {
            if (!TextUtils.isEmpty(fileName)) {
                // MediaPlayer.create returns null when the file cannot be opened. Every following
                // ?. call is then skipped and nothing plays. A player from create is already
                // prepared, so it starts at once.
                recordingPlayer = MediaPlayer.create(baseContext, Uri.parse(File(fileName).absolutePath))
                recordingPlayer?.isLooping = false
                recordingPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                recordingPlayer?.start()
                recordingPlayer?.setOnCompletionListener {
                    // In record mode, the end of this playback stops the recording and saves it,
                    // with the controls reset.
                    if (source == FROM_RECORD_BUTTON_ON_POST) {
                        stopRecording(true)
                    }
                }
            }
        }
        catch (e:Exception){
            e.printStackTrace()
            Log.d(logTag, "recursiveMediaPlay: " + e.message)

            Toast.makeText(
                activity,
                getString(R.string.unable_to_play_audio),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    @Throws(InterruptedException::class)
    fun saveRecordingAndFinish(userId: Int) {
        val userRecordings = UserRecordings()
        // The time is in whole seconds as an Int, while setTimestamp below stores milliseconds.
        val time = (System.currentTimeMillis() / 1000).toInt()
        userRecordings.setTime(time)
        val postTitle = postHeading?.text.toString()
        userRecordings.setTitle(postTitle)
        if (chats?.users != null && chats?.users!!.size > 0) {
            for (user: User in chats?.users!!) {
                if (source == FROM_RECORD_BUTTON_ON_POST) {
                    if (userId == user.id) {
                        userRecordings.setConversationId(conversationId)
                        userRecordings.setAudioFilePath(audioFilePath)
                        userRecordings.setUrl(conversationUrl)
                        userRecordings.setWiredHeadset(wiredHeadset)
                        userRecordings.setResponse(responseText)
                        userRecordings.setTimestamp(System.currentTimeMillis())
                        // The audio URL comes from the helper's lookup by the user's audioId and
                        // can be null.
                        val audioModel = AudioFilesHelper.getFile(user.audioId)
                        userRecordings.setAudioUrl(audioModel?.audioUrl)
                        GlobalScope.launch(Dispatchers.IO){
                            UserRecordingsHelper.insert(userRecordings)
                        }
                        // The loop stops at the first matching user, so duplicate ids save once.
                        break
                    }
                }
            }
        }
        val intent = Intent(applicationContext, RecordedConversationsActivity::class.java)
        val b = Bundle()
        b.putInt("conversationId", conversationId)
        startActivity(intent.putExtras(b))
        finish()
    }


    // Appends the query built by AppConstants.buildQuery to the URL and shows the progress overlay
    // while the GET runs. Only a body that parses as a JSON object reaches displayConversation.
    // Arrays or plain values are only logged. A network error hides the overlay and shows the
    // unable-to-load toast.
    fun loadFromServer(url:String) {
        val context = applicationContext
        Log.d(AppConstants.LOG_TAG, "URL HIT: $url?" + AppConstants.buildQuery(context))
        val query = "$url?" + AppConstants.buildQuery(context)
        Log.d(logTag, query)
        progressBarFrame?.visibility = View.VISIBLE
        progressBar?.visibility = View.VISIBLE
        val requestQueue = RequestQueueProvider.getInstance(this)
        val startTime = System.currentTimeMillis()
        val request = StringRequest(Request.Method.GET, query, object : Response.Listener<String> {
            override fun onResponse(response: String) {
                var resp = response
                try {
                    // The body arrives decoded as ISO-8859-1; re-read its bytes as UTF-8
                    resp = String(resp.toByteArray(charset("ISO-8859-1")), charset("UTF-8"))
                    responseText = resp
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                progressBar?.visibility = View.GONE
                progressBarFrame?.visibility = View.GONE
                val endTime = System.currentTimeMillis()
                // For example, 1530 ms between request and response is logged as 1.53 s.
                Log.d(tagOf(this), "Elapsed time: " + (((endTime - startTime) * 1.0 / 1000)).toString() + " s")

                var json: Any? = null
                try {
                    // nextValue returns a JSONObject, JSONArray or plain value. A parse error
                    // leaves json null, which takes the not-valid branch.
                    json = JSONTokener(resp).nextValue()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (json is JSONObject) {

                    displayConversation(activity,resp)
                }
                else {
                    Log.d(tagOf(this), "Response is not a valid JSON: $resp")
                }
            }
        }, Response.ErrorListener { error ->
            error.printStackTrace()
            progressBar?.visibility = View.GONE
            progressBarFrame?.visibility = View.GONE
            Toast.makeText(activity, getString(R.string.unable_to_load), Toast.LENGTH_SHORT).show()
        })
        // Sets a 30-second timeout, no retries and a backoff multiplier of 1.0, so a slow server
        // gives one error after 30 seconds.
        request.setRetryPolicy(DefaultRetryPolicy(30000, 0, 1.0f))

        requestQueue.add(request)
    }

    // First resets every card to a hidden role label and a normal-weight name, then marks
    // activeUser. Passing null only clears the marks. Then recolours the chat texts: rows whose
    // user id equals currentUserId turn black and all others dark grey. A row with a null user
    // counts as not matching.
    fun highlightActiveUser(userStrip: LinearLayout, activeUser: View?) {
        val count = userStrip.childCount
        for (i in 0 until count) {
            val child = userStrip.getChildAt(i)
            val userName = child.findViewById<TextView>(R.id.txtActorName)
            val userRole = child.findViewById<TextView>(R.id.txtYouAre)
            userRole.visibility = View.INVISIBLE
            userName.setTypeface(null, Typeface.NORMAL)
        }

        if (activeUser != null) {
            val userName = activeUser.findViewById<TextView>(R.id.txtActorName)
            val userRole = activeUser.findViewById<TextView>(R.id.txtYouAre)
            userRole.visibility = View.VISIBLE
            userName.setTypeface(null, Typeface.BOLD)
        }
        var chatItems = chats?.chatList
        if (chatItems != null) {
            // Skipped when the chat list is empty or the row count differs, as before
            // displayConversation has built the rows.
            if (chatItems.size > 0 && chatTextViews.size == chatItems.size) {
                for (i in chatItems.indices) {
                    val chatItem =  chatItems[i]
                    if (chatItem.user?.id != currentUserId) {
                        chatTextViews[i].setTextColor(
                            activity.getResources()
                                .getColor(R.color.text_view_conversation_grey_dark)
                        )
                    } else {
                        chatTextViews[i].setTextColor(
                            activity.getResources().getColor(R.color.text_view_black)
                        )
                    }
                }
            }
        }
    }

    // Builds a fresh MediaPlayer on each call and prepares it asynchronously behind a
    // non-cancelable spinner. Playback, the seek-bar max and the tick updates start only in
    // onPrepared.
    fun startPlaying(fileName: String?) {
        mediaPlayer = MediaPlayer()

        val pd = ProgressDialog(activity)
        pd.setMessage(getString(R.string.prepairing_please_wait))
        pd.isIndeterminate = false
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        pd.setCancelable(false)
        pd.show()
        try {
            mediaPlayer?.setDataSource(fileName)
            mediaPlayer?.prepareAsync()
            // Set before preparation finishes, so the play button acts as "pause" while the stream
            // loads.
            isPlaying = true
            // A failed preparation ends the wait; returning true keeps the replay overlay away.
            mediaPlayer?.setOnErrorListener { _, _, _ ->
                pd.dismiss()
                isPlaying = false
                true
            }
            mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    if (!activity.isFinishing) {
                        pd.dismiss()
                    }
                    // If releasePlayers ran during preparation, the field is null and nothing
                    // starts.
                    val mPlayer = activity.mediaPlayer ?: return
                    // The seek-bar scale is in milliseconds, matching the positions that
                    // onProgressChanged seeks to.
                    seekBar?.max = mPlayer.duration
                    Log.d(
                        tagOf(this),
                        "startPlaying: seekBar.setMax(mPlayer.getDuration()): "
                                + mediaPlayer?.duration
                    )
                    activity.mediaPlayer?.start()
                    activity.mediaController?.visibility = View.VISIBLE
                    activity.playButton?.setImageResource(R.drawable.ic_pause)
                    scheduleSeekBarUpdate(activity)
                }
            })


            mediaPlayer?.setOnCompletionListener {
                playButton?.setImageResource(R.drawable.ic_play)
                isPlaying = false
                seekBar?.progress = (0)
                // In recording-list mode, the saved recording is paused together with the
                // conversation when it ends.
                if (source == FROM_RECORDING_LIST && recordingPlayer != null && recordingPlayer?.isPlaying!!)
                    recordingPlayer?.pause()
                // Only play and recording-list modes show the end-of-playback overlay. Record mode
                // just resets the controls.
                if (source == FROM_PLAY_BUTTON_ON_POST || source == FROM_RECORDING_LIST) {
                    // setResult has an empty body, so the cross and back buttons in effect only
                    // dismiss the dialog.
                    val mCustomDialog = PlaybackOverlayListener(this)
                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setCancelable(false)
                    dialog.setContentView(R.layout.custom_alert_overlay)

                    val cross = dialog.findViewById<ImageView>(R.id.ivCross)
                    cross.setOnClickListener(CrossClickListener(dialog, mCustomDialog))

                    val back = dialog.findViewById<ImageView>(R.id.ivBack)
                    back.setOnClickListener(BackClickListener(dialog, mCustomDialog))

                    val replay = dialog.findViewById<ImageView>(R.id.ivReplay)
                    replay.setOnClickListener(ReplayClickListener(dialog, mCustomDialog))

                    val record = dialog.findViewById<ImageView>(R.id.ivRecord)
                    // The overlay's record button uses the same canRecord and permission checks as
                    // the main record control.
                    record.setOnClickListener(RecordClickListener(dialog, mCustomDialog))

                    try {
                        // isDestroyed exists only from API 17, so older versions check isFinishing
                        // alone before showing the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!activity.isDestroyed && !activity.isFinishing) {
                                dialog.show()
                            }
                        } else {
                            if (!activity.isFinishing) {
                                dialog.show()
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (e: IOException) {
            Log.e(logTag, "prepare() failed")
            pd.dismiss()
            isPlaying = false
        }
    }

    // Releases both players and nulls their fields, so later ?. calls do nothing and the next play
    // builds a new player. isPlaying is cleared, which ends any pending SeekBarUpdator chain.
    fun releasePlayers() {
        if (mediaPlayer != null) {
            mediaPlayer?.release()
            mediaPlayer = null
        }

        if (recordingPlayer != null) {
            recordingPlayer?.release()
            recordingPlayer = null
        }
        isPlaying = false
    }

    // Runs once the recorder is prepared (StartRecordingTask): the conversation audio stops so
    // only the other voice plays, and the record controls show.
    fun showRecordingUi() {
        if (isPlaying) {
            mediaPlayer?.pause()
            isPlaying = false
            playButton?.setImageResource(R.drawable.ic_play)
        }
        recordingControls?.visibility = View.VISIBLE
    }

    // The isStopping guard makes a second call return at once, for example from the completion
    // listener after a manual stop. MediaRecorder.stop throws when no valid audio was captured.
    // That lands in the catch, which skips the save and leaves isStopping true.
    fun stopRecording(showReplayDialog: Boolean) {

        if (isStopping)
            return

        isStopping = true
        try {
            if (recorder != null) {
                recorder?.stop()
                recorder?.release()
                recorder = null
            }


            if (usersLayout != null)
                highlightActiveUser(usersLayout!!, null)


            // Must run before currentUserId is reset, because it picks the user by this id. It
            // also calls finish(), so the control updates below apply to an activity that is
            // closing.
            saveRecordingAndFinish(currentUserId)
            currentUserId = -1
            if (showReplayDialog) {
                canRecord = true
                recordText?.text = getString(R.string.record)
                recordIcon?.setImageResource(R.drawable.cwac_cam2_ic_stop)

            }




        } catch (e: Exception) {
            Toast.makeText(this, "Error: " + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStart() {
        super.onStart()


        if (wakeLock != null) {
            // Timeout is configured in seconds
            var timeoutSeconds = RemConfigModel.instance.recordingTimeout
            if (timeoutSeconds < 1)
                timeoutSeconds = 180
            wakeLock?.acquire(timeoutSeconds * 1000)
        }
    }

    // Releases an active recorder without calling stop, so that take is not saved. It also resets
    // the record label, pauses both players and lets go of the wake lock.
    override fun onStop() {
        super.onStop()
        if (recorder != null) {
            recorder?.release()
            recorder = null
            recordText?.text = getString(R.string.record)
            recordIcon?.setImageResource(R.drawable.cwac_cam2_ic_stop)
        }
        mediaPlayer?.pause()
        recordingPlayer?.pause()
        playButton?.setImageResource(R.drawable.ic_play)
        isPlaying = false
        if (wakeLock != null && wakeLock?.isHeld!!) {
            wakeLock?.release()
        }
    }

    // The no-argument constructor serves the main record control, and the two-argument form serves
    // the playback overlay. The dialog fields are stored but not read by onClick.
    private inner class RecordClickListener : View.OnClickListener {


        var customDialog: PlaybackOverlayListener? = null
        var dialog: Dialog? = null

        constructor(dialog: Dialog, customDialog: PlaybackOverlayListener) {
            this.customDialog = customDialog
            this.dialog = dialog
        }

        constructor()

        override fun onClick(v: View) {
            if(!canRecord)
                return
            // Below API 23, the microphone permission is granted at install, so recording starts
            // directly.
            if (VERSION.SDK_INT >= VERSION_CODES.M)
            {
                if(permissionHandler.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                    startRecord()
                } else {
                    permissionHandler.request(
                        activity,
                        Manifest.permission.RECORD_AUDIO,
                        object : PermissionDispatcher.Callback {
                            override fun onResult(result: Boolean) {
                                if (result) {
                                    startRecord()
                                } else if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                                    // Asked again only while the system still shows its dialog;
                                    // denied for good, it answers at once and this would loop.
                                    permissionHandler.request(
                                        activity,
                                        Manifest.permission.RECORD_AUDIO,
                                        this
                                    )
                                }
                            }
                        })
                }
            } else {
                startRecord()
            }
        }

        /**
         * After a failed script fetch, retries the fetch instead of recording. Otherwise it
         * selects speaker 1, pauses conversation playback and records AMR-NB in a 3GPP container
         * to the shared audioFilePath.
         */
        fun startRecord() {

            if(downloadFailed){
                fetchConversation()
               return
            }

            Log.d("isPlaying", isPlaying.toString() + "")
            // Always starts with speaker 1, so getChildAt(0), the first card, is highlighted
            // below.
            currentUserId = 1
            if (isPlaying) {
                mediaPlayer?.pause()
                playButton?.setImageResource(R.drawable.ic_play)
            }
            if (usersLayout != null && usersLayout?.childCount!! > 0) {
                for (i in 0 until usersLayout!!.childCount) {
                    val child = usersLayout?.getChildAt(i)
                    val user = (child as ViewGroup).findViewById<TextView>(R.id.txtActorName)
                    user.setTypeface(null, Typeface.NORMAL)
                }
                val firstUser = usersLayout?.getChildAt(currentUserId - 1)
                highlightActiveUser(usersLayout!!, firstUser)
            }
            // An existing recorder is left running, and no second one is made.
            if (recorder == null) {
                try {
                    recordText?.text = getString(R.string.stop)
                    recordIcon?.setImageResource(R.drawable.cwac_cam2_ic_stop)
                    recorder = MediaRecorder()
                    recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
                    recorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                    recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    recorder?.setOutputFile(audioFilePath)
                    recorder?.prepare()
                    recorder?.start()
                } catch (e: Exception) {
                    // A start failure releases the recorder without stop(), which would throw on
                    // it, saves nothing and leaves the button ready for another try.
                    recorder?.release()
                    recorder = null
                    recordText?.text = getString(R.string.record)
                    Toast.makeText(activity, "Error: " + e.message, Toast.LENGTH_SHORT).show()
                    Log.e(
                        tagOf(this),
                        "Error: " + e.message,
                        e
                    )
                    return
                }

            }

            // Only stopRecording(true), from playback completion in record mode, sets it back to
            // true.
            canRecord =false
        }
    }

    private inner class UserClickListener(
        var users: List<User>,
        var position: Int,
        var activeUserLayout: View
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // -
            if (users.size > 1) {
                // With two or more users, tapping the first card (position 0) sets id 1, and any
                // other card sets id 2. With a single user, currentUserId is left unchanged.
                currentUserId = if (position == 0) 1 else 2
            }
            highlightActiveUser(usersLayout!!, activeUserLayout)
        }
    }

    // Toggles conversation playback. The first play builds the player through startPlaying with
    // audioUrl. Later plays resume the existing player and restart the seek-bar ticks. Pause keeps
    // the current position.
    inner class PlayPauseClickListener : View.OnClickListener {


        override fun onClick(v: View) {

            if (!isPlaying) {
                isPlaying = true


                if (mediaPlayer == null) {
                    startPlaying(audioUrl)
                } else {
                    mediaPlayer?.start()

                    playButton?.setImageResource(R.drawable.ic_pause)
                    scheduleSeekBarUpdate(this@ConversationActivity)
                }
            } else {
                isPlaying = false
                mediaPlayer?.pause()

                playButton?.setImageResource(R.drawable.ic_play)
            }
        }

    }

    // Consumes taps on chat rows without any action.
    private class NoOpClickListener : View.OnClickListener {

        override fun onClick(v: View) {

        }
    }

    // Holds the activity reference. setResult has no effect, and MCUSTOM_OK is 0.
    private class PlaybackOverlayListener(var activity: ConversationActivity?) {

        fun setResult(resultCode: Int) {
        }

        companion object {

            var MCUSTOM_OK = 0
        }
    }

    private inner class CrossClickListener(
        internal var dialog: Dialog,
        internal var customDialog: PlaybackOverlayListener
    ) : View.OnClickListener {

        /**
         * Closes the overlay; the completed playback stays at its end.
         */
        override fun onClick(v: View) {

            dialog.dismiss()
            customDialog.setResult(PlaybackOverlayListener.MCUSTOM_OK)
        }
    }

    private inner class BackClickListener(
        internal var dialog: Dialog,
        internal var customDialog: PlaybackOverlayListener
    ) : View.OnClickListener {

        override fun onClick(v: View) {

            dialog.dismiss()
            customDialog.setResult(PlaybackOverlayListener.MCUSTOM_OK)
        }
    }

    private inner class ReplayClickListener(
        internal var dialog: Dialog,
        internal var customDialog: PlaybackOverlayListener
    ) : View.OnClickListener {

        /**
         * Always closes the overlay. If the player still exists, it rewinds to 0, restarts
         * playback and the tick chain, and sets the pause icon. If it is null, nothing else
         * happens.
         */
        override fun onClick(v: View) {
            dialog.dismiss()

            if (mediaPlayer != null) {
                playButton?.setImageResource(R.drawable.ic_pause)
                mediaPlayer?.seekTo(0)

                seekBar?.setProgress(0)
                mediaPlayer?.start()
                isPlaying = true
                scheduleSeekBarUpdate(this@ConversationActivity)
            }
        }
    }

    companion object {

        @JvmField var audioFilePath: String? =null

        /**
         * Handler() binds to the calling thread's looper, so this must be called from the main
         * thread. Each SeekBarUpdator run calls this again while playing, giving an update about
         * every 100 ms.
         */
        @JvmStatic fun scheduleSeekBarUpdate(activity: ConversationActivity) {
            Handler().postDelayed(activity.SeekBarUpdator(activity), 100)
        }

        /**
         * Parses the JSON into Chats, starts fetchConversation, reads audioUrl and optionally
         * reverses the chat list in place. It then rebuilds the user strip and chat rows and
         * finally starts playback for the current mode. Malformed JSON makes Gson throw, while a
         * null result skips the rebuild.
         */
        fun displayConversation(activity: ConversationActivity, conversation: String)
        {
            activity.chats = Gson().fromJson<Chats>(conversation, Chats::class.java)

            activity.fetchConversation()
            activity.audioUrl = activity.chats?.getAudioUrl()
            if(RemConfigModel.instance.isReversed)
                // When the remote flag is set, the rows and chatTextViews follow the reversed
                // order, so highlightActiveUser still pairs them by index.
                activity.chats?.getChatList()?.let { Collections.reverse(it) }
            if (activity.chats != null) {
                activity.siblingPostLayout?.removeAllViews()
                activity.usersLayout?.removeAllViews()
                val post = activity.chats!!
                activity.postHeading?.setText(post.getTitle())
                if (post.getUsers() != null) {
                    val users = post.getUsers()
                    val size = users!!.size
                    for (i in 0 until size) {
                        val userLayout = activity.layoutInflater.inflate(R.layout.activity_conversation_user, null)
                        val userImage = userLayout.findViewById<ImageView>(R.id.imgActorImage)

                        val userName = userLayout.findViewById<TextView>(R.id.txtActorName)

                            val user = users[i]
                            userName.text = user.getName()
                            if (!TextUtils.isEmpty(user.getImage())) {
                                ImageLoader()
                                    .load(
                                        activity,

                                        user.getImage(),

                                        userImage
                                    )
                            }
                            // 128dp wide user cards
                            val r = activity.resources
                            // Converts 128 dp to pixels: at 480 dpi, 480 / 160 = 3, so each card
                            // is 384 px wide.
                            val width = (128f * (r.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).toInt()
                            userLayout.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)

                            activity.usersLayout?.addView(userLayout)
                            // Each card carries its index, so UserClickListener can tell the first
                            // card from the others.
                            userLayout.setOnClickListener(activity.UserClickListener(users, i, userLayout))

                    }
                }
                var chats = post.getChatList()
                var leftUserId = -1
                var rightUserId = -1
                // With fewer than two users, both ids stay -1. For example, a single user with id
                // 5 then gets the third layout and right-side margins on every row.
                if (post.getUsers() != null && post.getUsers()!!.size > 1) {
                    leftUserId = post.getUsers()!!.get(0).getId()
                    rightUserId = post.getUsers()!!.get(1).getId()

                }
                if (chats != null) {
                    activity.chatTextViews.clear()
                    val size = chats!!.size
                    for (i in 0 until size) {
                        val chat = chats!![i]
                        var row: ViewGroup?

                        row = if (chat.getUser() != null) {
                            if (chat.getUser()!!.getId() == leftUserId)
                                activity.layoutInflater.inflate(
                                    R.layout.chat_list_item_left,
                                    null
                                ) as ViewGroup
                            else if (chat.getUser()!!.getId() == rightUserId)
                                activity.layoutInflater.inflate(
                                    R.layout.chat_list_item_right,
                                    null
                                ) as ViewGroup
                            else
                                activity.layoutInflater.inflate(
                                    R.layout.chat_list_item_third,
                                    null
                                ) as ViewGroup
                        } else {
                            activity.layoutInflater.inflate(
                                R.layout.chat_list_item_left,
                                null
                            ) as ViewGroup
                        }
                        var txt = row!!.findViewById<TextView>(R.id.item_text)

                        // The spoken line ends with a line separator, so the speaker label sits
                        // under it in the same TextView at the smaller size.
                        var text = chat.getText() + System.getProperty("line.separator")


                        var speaker = chat.getName() + " (" + chat.getRole() + ")"

                        val largeSize = activity.resources.getDimensionPixelSize(R.dimen.text_size_eng)
                        val mediumSize = activity.resources.getDimensionPixelSize(R.dimen.text_size_hindi)

                        val spokenText = SpannableString(text)
                        spokenText.setSpan(AbsoluteSizeSpan(largeSize), 0, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                        var name = SpannableString(speaker)
                        name.setSpan(
                            AbsoluteSizeSpan(mediumSize), 0,
                            speaker.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        val finalText = TextUtils.concat(spokenText, " ", name)
                        val txtHindi = row!!.findViewById<TextView>(R.id.item_text_hindi)
                        txtHindi.visibility = View.GONE
                        txt.setText(finalText)
                        // The label is also placed in the hidden second TextView, so only the
                        // combined text in item_text is visible.
                        txtHindi.setText(chat.getName() + " (" + chat.getRole() + ")")
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )

                        // Rows on the left or with no user are indented 48 px from the right; all
                        // others are indented 48 px from the left.
                        if (chat.getUser() == null || chat.getUser()!!.getId() == leftUserId) {
                            params.setMargins(8, 8, 48, 8)
                            row!!.setLayoutParams(params)
                        } else {
                            params.setMargins(48, 8, 8, 8)
                            row!!.setLayoutParams(params)
                        }
                        // Added in row order, keeping the index pairing with chats.chatList that
                        // highlightActiveUser relies on.
                        activity.chatTextViews.add(txt)
                        activity.siblingPostLayout?.addView(row)
                        row!!.setOnClickListener(NoOpClickListener())

                    }
                }
                val extras = activity.intent.extras
                if (extras != null) {
                    val source = activity.source
                    // In recording-list mode, the saved recording is looked up on the main
                    // dispatcher and played if it has a file path. In play mode, the conversation
                    // audio streams. Record mode starts neither.
                    if (source === FROM_RECORDING_LIST) {
                        val recordingId = activity.intent.getIntExtra("recordingId", -1)
                        GlobalScope.launch(Dispatchers.Main) {
                            val recording = UserRecordingsHelper.getRecording(recordingId)
                            recording?.audioFilePath?.let { activity.playAudio(it) }
                        }
                    } else if (source === FROM_PLAY_BUTTON_ON_POST) {
                        activity.startPlaying(activity.audioUrl)
                    }
                }
            }
        }

    }

    // Each run copies the player's duration and position into the seek bar and schedules the next
    // run while playing. If the player is gone but isPlaying is still true, it resets the icon and
    // the flag, which ends the chain. If isPlaying is already false, the chain simply stops.
    inner class SeekBarUpdator(var activity: ConversationActivity) : Runnable {
        override fun run() {

            if (isPlaying && mediaPlayer != null) {
                activity.mediaPlayer?.duration?.let { activity.seekBar?.setMax(it) }
                Log.d(
                    tagOf(activity),
                    "startPlaying: seekBar.setMax(mPlayer.getDuration()): "
                            + mediaPlayer?.duration
                )
                seekBar?.progress = activity.mediaPlayer?.currentPosition!!
                scheduleSeekBarUpdate(activity)
            } else {

                if (isPlaying) {
                    playButton?.setImageResource(R.drawable.ic_play)
                    isPlaying = false
                }
            }

        }
    }
}
