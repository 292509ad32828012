package app.animation;

import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.telsaza.grammar.R;

/**
 * Shows the label of one menu button. It is skipped entirely while menu.o is set.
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
        if (menu.o) return;
        // Every button other than menu.j gets button.o(animate) before its label is handled.
        if (button != menu.j) button.o(animate);

        FabLabel fl = (FabLabel) button.getTag(R.id.fab_label);
        if (fl != null && fl.isShowing) {
            // The running animation is cancelled before the show animation starts, and only when
            // animating and a show animation exists.
            if (animate && fl.showAnimation != null) {
                fl.runningAnimation.cancel();
                fl.startAnimation(fl.showAnimation);
            }
            fl.setVisibility(View.VISIBLE);
        }
    }
}
