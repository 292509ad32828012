/*
 * A click hides the unread badge, when there is one, and then opens the notification list; the
 * class keeps no state beyond its two references.
 */
package drawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telsaza.telsaza.activities.NotificationActivity;

/** The toolbar's notification button: opens the notifications, whose count is then seen. */
public final class NotificationClickListener implements View.OnClickListener {
    private final Activity activity;
    private final TextView badge;

    public NotificationClickListener(Activity activity, TextView badge) {
        this.activity = activity;
        this.badge = badge;
    }

    @Override
    public void onClick(View view) {
        // The badge may be null for screens without a counter; the screen still opens.
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
        activity.startActivity(new Intent(activity, NotificationActivity.class));
    }
}
