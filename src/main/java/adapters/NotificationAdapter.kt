/*
 * Binds a fixed list of NotificationModel rows into RecyclerView items. onCreateViewHolder
 * inflates one row layout, and the ViewHolder looks up its three text views once per row.
 * onBindViewHolder then fills those views from the notification at the given position.
 */
package adapters

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsaza.grammar.R
import com.telsaza.telsaza.models.db.NotificationModel

/**
 * One row per stored notification: its title, message and when it came.
 */
class NotificationAdapter(private val notifications: List<NotificationModel>) :
    RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvNotificationTitle)
        val message: TextView = view.findViewById(R.id.tvNotificationMessage)
        val time: TextView = view.findViewById(R.id.tvNotificationTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notification_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = notifications[position]
        holder.title.text = notification.title
        holder.message.text = notification.message
        // getRelativeTimeSpanString measures from now, so timestamp must be epoch milliseconds; a
        // time one hour ago shows as text such as "1 hour ago".
        holder.time.text = DateUtils.getRelativeTimeSpanString(notification.timestamp)
    }

    override fun getItemCount(): Int = notifications.size
}
