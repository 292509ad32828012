/*
 * Lists stored notifications. It loads them in onCreate and again whenever a push broadcast
 * arrives, through its own pushReceiver, which BaseActivity registers in onResume. Each load reads
 * the database, replaces notifications and sets a new NotificationAdapter on the RecyclerView.
 */
package com.telsaza.telsaza.activities

import adapters.NotificationAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsaza.grammar.R
import com.telsaza.telsaza.helpers.NotificationHelper
import com.telsaza.telsaza.models.db.NotificationModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationActivity : BaseActivity() {
    var recyclerView: RecyclerView? = null
    var notificationAdapter: NotificationAdapter? = null
    /**
     * Replaced as a whole on each load, never changed in place.
     */
    var notifications: List<NotificationModel> =
        ArrayList()
    /**
     * Overrides the base receiver, so a push reloads the full list instead of only the toolbar
     * count.
     */
    override val pushReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // reload the list when a push arrives
            GlobalScope.launch(Dispatchers.Main) {
                notifications = NotificationHelper.getNotificationsFromDB(this@NotificationActivity)
                notificationAdapter = NotificationAdapter(notifications)
                recyclerView?.adapter = notificationAdapter
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super .onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        val tvSavedPosts = findViewById<TextView>(R.id.tvSavedPosts)
        // The saved-posts label in the shared layout is hidden on this screen.
        tvSavedPosts.visibility = View.GONE
        recyclerView = findViewById<RecyclerView>(R.id.recyclerViewNotifications)
        recyclerView!!.setHasFixedSize(true)
        val layoutManager =
                LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager
        recyclerView?.itemAnimator = DefaultItemAnimator()
        // Same load as the receiver runs, done once at start-up.
        GlobalScope.launch(Dispatchers.Main) {
            notifications = NotificationHelper.getNotificationsFromDB(this@NotificationActivity)
            notificationAdapter = NotificationAdapter(notifications)
            recyclerView?.adapter = notificationAdapter
        }
    }
}
