/*
 * Lists saved recordings as rows in a LinearLayout, and displayRecordings rebuilds the rows on
 * every onResume. Each row shows a title and a relative time. A tap hands the recording to
 * RecordingClickListener. A long press shows a confirmation dialog that hands it to
 * DeleteRecordingClickListener.
 */
package com.telsaza.telsaza.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.helpers.ConfirmDialog
import com.telsaza.grammar.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordedConversationsActivity : BaseActivity() {
    /**
     * Kept so that the long-click handler can pass this activity to ConfirmDialog.
     */
    var self: RecordedConversationsActivity? = null
    var recordingsLayout: LinearLayout? = null

    companion object {
        const val UNSET_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorded_conversations)
        self = this
        recordingsLayout = findViewById<LinearLayout>(R.id.llSiblingPost)
    }

    /**
     * Reloads on every resume, so the rows match whatever loadRecordings returns at that moment.
     */
    override fun onResume() {
        super.onResume()
        displayRecordings()
    }

    /**
     * Rows are inflated with a null parent, which causes the lint warning suppressed here. addView
     * then gives each row the container's default layout params.
     */
    @SuppressLint("InflateParams")
    fun displayRecordings() {
        GlobalScope.launch(Dispatchers.Main) {
            // Loading runs off the main thread. A null result leaves the list empty, and the rows
            // are built back on Main. The old rows are cleared once the load is back, right before
            // the new ones are added; otherwise each resume would add a duplicate set.
            withContext(Dispatchers.Default) {
                loadRecordings(this)
            }.also { recordingsLayout?.removeAllViews() }?.let { allRecordings ->
                for (recording in allRecordings) {
                    val item = layoutInflater.inflate(
                        R.layout.recorded_conversations_list_item,
                        null
                    ) //layout for recording rows

                    val titleText = item.findViewById<TextView>(R.id.item_text)
                    val tvTime = item.findViewById<TextView>(R.id.tvTime)
                    try {
                        // The text is relative to now, with seconds as the smallest unit. If the
                        // returned CharSequence is not a String, the cast yields null and the
                        // field shows nothing. Any exception also leaves it empty.
                        tvTime.text = DateUtils.getRelativeTimeSpanString(
                            recording.timestamp, System.currentTimeMillis(),
                            DateUtils.SECOND_IN_MILLIS
                        ) as? String
                    } catch (e: Exception) {
                        e.printStackTrace()
                        tvTime.text = ""
                    }
                    titleText.text = recording.title
                    recordingsLayout?.addView(item)

                    // Returning true consumes the long press, so the row's click listener does not
                    // fire as well.
                    item.setOnLongClickListener {
                        ConfirmDialog.show(
                            self, getString(R.string.delete_recording),
                            getString(R.string.yes), getString(R.string.no),
                            DeleteRecordingClickListener(this@RecordedConversationsActivity, recording)
                        )
                        true
                    }

                    item.setOnClickListener(RecordingClickListener(this@RecordedConversationsActivity, recording))
                }
            }
        }
    }
}
