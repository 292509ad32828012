/*
 * Turns the profile screen's night-mode switch into a stored theme mode, recreating the screen so
 * the new theme is applied.
 */
package app.drawer;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import app.theme.ThemeManager;
import com.telsaza.telsaza.activities.ProfileActivity;

public final class NightModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

  private final ProfileActivity activity;

  public NightModeSwitchListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked) {
    int mode = ThemeManager.nightMode;

    // MODE_NIGHT_YES is the value this switch treats as on, and turning it off stores MODE_NIGHT_NO.
    if (checked && mode != AppCompatDelegate.MODE_NIGHT_YES) {
      ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
      activity.recreate();
    } else if (!checked && mode == AppCompatDelegate.MODE_NIGHT_YES) {
      ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
      activity.recreate();
    }
  }
}
