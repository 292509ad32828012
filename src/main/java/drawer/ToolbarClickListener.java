/*
 * Turns the ToolbarOption fixed at construction into an activity class and starts that activity on
 * each click, with no other state.
 */
package drawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telsaza.telsaza.activities.NotificationActivity;
import com.telsaza.telsaza.activities.PaymentTelsazaActivity;
import com.telsaza.telsaza.feature.savedposts.SavedPostsActivity;
import com.telsaza.telsaza.models.ToolbarOption;

/** The toolbar's right-hand button: opens the screen of the configured option. */
public final class ToolbarClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ToolbarOption option;

    public ToolbarClickListener(Activity activity, ToolbarOption option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View view) {
        Class<?> screen;
        // Only TELSAZA_PLUS and SAVED_POSTS have their own screens; any other option falls through
        // to the notification list. A null option throws here, because a switch on an enum
        // dereferences it.
        switch (option) {
            case TELSAZA_PLUS:
                screen = PaymentTelsazaActivity.class;
                break;
            case SAVED_POSTS:
                screen = SavedPostsActivity.class;
                break;
            default:
                screen = NotificationActivity.class;
        }
        activity.startActivity(new Intent(activity, screen));
    }
}
