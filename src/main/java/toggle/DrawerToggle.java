/*
 * Follows a DrawerLayout and turns its slide into the progress of a DrawerArrowDrawable: 0 shows
 * the menu bars and 1 shows the arrow. Slides move the progress in between. Opened and closed snap
 * it to an end and, when drawerIndicatorEnabled is set, put the drawable in the action bar with a
 * description of what the next tap does. toggle acts on the start drawer only.
 */
package toggle;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drives the action bar's home-as-up indicator from a DrawerLayout: a DrawerArrowDrawable that
 * turns from the menu bars into the arrow as the drawer slides open.
 */
public class DrawerToggle implements DrawerLayout.DrawerListener {
    public final Activity activity;
    public final DrawerLayout drawerLayout;
    public final DrawerArrowDrawable slider;
    public final int openDrawerContentDescRes;
    public final int closeDrawerContentDescRes;
    /** Set once the indicator is in the action bar; home then toggles the drawer. */
    public boolean drawerIndicatorEnabled;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
                        int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
        // The activity must be an AppCompatActivity, or this cast throws.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        // Without a support action bar, the activity's own theme styles the drawable.
        slider = new DrawerArrowDrawable(actionBar != null ? actionBar.getThemedContext() : activity);
    }

    /** 0 shows the menu bars, 1 the arrow of an open drawer. */
    public void setPosition(float position) {
        // Mirroring flips only at the exact ends. After a full open the arrow therefore stays
        // mirrored all the way back down to 0.
        if (position == 1f) {
            slider.setVerticalMirror(true);
        } else if (position == 0f) {
            slider.setVerticalMirror(false);
        }
        slider.setProgress(position);
    }

    public void setActionBarUpIndicator(Drawable indicator, int contentDescRes) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(indicator);
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }

    public void toggle() {
        // isDrawerVisible is true while the drawer is partly open, so a tap mid-slide closes it.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Clamped to 0..1, so an offset of 1.2 would become 1.
        setPosition(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setPosition(1f);
        if (drawerIndicatorEnabled) {
            // An open drawer gets the close description, because the next tap closes it.
            setActionBarUpIndicator(slider, closeDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setPosition(0f);
        if (drawerIndicatorEnabled) {
            setActionBarUpIndicator(slider, openDrawerContentDescRes);
        }
    }

    /**
     * State changes need nothing here; the slide, open and close callbacks drive the drawable.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
