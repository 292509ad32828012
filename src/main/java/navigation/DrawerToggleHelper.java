/*
 * Adds one step to DrawerToggle: once the drawer has fully opened and the base class has set the
 * arrow and the home description, the drawer header is refreshed through DrawerHelper.
 */
package navigation;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import toggle.DrawerToggle;

/** The drawer's toggle; opening the drawer also refreshes its header. */
public final class DrawerToggleHelper extends DrawerToggle {
    private final DrawerHelper helper;

    public DrawerToggleHelper(DrawerHelper helper, Activity activity, DrawerLayout drawerLayout,
                              int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.helper = helper;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        helper.refreshHeader();
    }
}
