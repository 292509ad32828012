package app.drawer;

import android.app.Activity;
import android.widget.CompoundButton;

import app.theme.ThemeManager;
import com.telsaza.telsaza.activities.ProfileActivity;

/**
 * Switches night mode and restarts the screen only when the stored mode actually changes.
 */
public final class NightModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

  private final ProfileActivity activity;

  public NightModeSwitchListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked) {
    Activity activity = this.activity;
    int mode = ThemeManager.nightMode;

    // 2 is the value this switch treats as on, and turning it off stores 1.
    if (checked && mode != 2) {
      ThemeManager.setNightMode(2);
      // Recreating only on a real change avoids restarting when the switch is set to the mode
      // already in effect.
      activity.recreate();
    } else if (!checked && mode == 2) {
      ThemeManager.setNightMode(1);
      activity.recreate();
    }
  }
}
