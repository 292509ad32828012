package app.theme;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.telsaza.telsaza.AnalyticsApplication;

/**
 * The app's night mode (AppCompatDelegate.MODE_NIGHT_*): applied to every screen and kept in the
 * app's preferences; the kept mode is applied again when this class loads.
 */
public final class ThemeManager {

  private static final String KEY = "NIGHT_MODE";

  public static int nightMode = prefs().getInt(KEY, AppCompatDelegate.getDefaultNightMode());

  static {
    AppCompatDelegate.setDefaultNightMode(nightMode);
  }

  private ThemeManager() {
  }

  public static void setNightMode(int mode) {
    nightMode = mode;
    prefs().edit().putInt(KEY, mode).apply();
    AppCompatDelegate.setDefaultNightMode(mode);
  }

  private static SharedPreferences prefs() {
    return AnalyticsApplication.getInstance().getSharedPreferences("theme", Context.MODE_PRIVATE);
  }
}
