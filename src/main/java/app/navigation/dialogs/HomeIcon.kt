package app.navigation.dialogs

import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import base.NightModeActivity
import com.telsaza.grammar.R

/**
 * Puts the app's home icon in a screen's action bar; a tap goes home, asking first unless the
 * user chose "always" (NavigationClickListener action 0).
 */
class HomeIcon {
    fun show(activity: NightModeActivity) {
        val actionBar = activity.supportActionBar ?: return
        val icon = ImageView(activity)
        icon.setImageResource(R.drawable.ic_home_logo)
        icon.contentDescription = activity.getString(R.string.app_name)
        icon.setOnClickListener(NavigationClickListener(this, activity))
        actionBar.setCustomView(
            icon,
            ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.END or Gravity.CENTER_VERTICAL
            )
        )
        actionBar.setDisplayShowCustomEnabled(true)
    }
}
