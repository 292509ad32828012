package app.animation;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.clans.fab.Label;
import com.telsaza.grammar.R;

/**
 * Shows the label of one menu button. It is skipped entirely while the menu is open.
 */
public class FabLabelRunnable implements Runnable {
    public final FloatingActionMenu menu;
    public final FloatingActionButton button;
    public final boolean animate;

    public FabLabelRunnable(FloatingActionMenu fabMenu, FloatingActionButton fab, boolean shouldAnimate) {
        menu = fabMenu;
        button = fab;
        animate = shouldAnimate;
    }

    @Override public void run() {
        if (menu.isOpened()) return;
        // Every button other than the menu's own button (kept second to last, under its icon) gets
        // button.show(animate) before its label is handled.
        if (button != menu.getChildAt(menu.getChildCount() - 2)) button.show(animate);

        Label fl = (Label) button.getTag(R.id.fab_label);
        if (fl != null && fl.getVisibility() != View.GONE) {
            // The running animation, if any, is cancelled before the show animation (the menu's
            // default one for labels) starts, and only when animating.
            if (animate) {
                if (fl.getAnimation() != null) fl.getAnimation().cancel();
                fl.startAnimation(AnimationUtils.loadAnimation(fl.getContext(), R.anim.fab_slide_in_from_right));
            }
            fl.setVisibility(View.VISIBLE);
        }
    }
}
