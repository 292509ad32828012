package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.theme.ThemeManager

/** The AppCompat activity every screen of the app stands on: it applies the kept night mode. */
open class NightModeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setDefaultNightMode(ThemeManager.nightMode)
        super.onCreate(savedInstanceState)
    }
}
