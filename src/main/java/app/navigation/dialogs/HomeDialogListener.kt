package app.navigation.dialogs

import android.content.Intent
import app.helpers.AppSharedPrefs
import base.NightModeActivity
import com.telsaza.telsaza.activities.MainActivity

/** The "go to Home page?" answer: Yes goes home, and with "always" ticked stops asking. */
class HomeDialogListener(val host: HomeIcon, val activity: NightModeActivity) {
    fun onYes(always: Boolean) {
        if (always) {
            AppSharedPrefs.getInstance(activity).prefs.edit().putBoolean("ALWAYS_GO_TO_HOME_SCREEN", true).apply()
        }
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
    }
}
