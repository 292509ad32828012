/*
 * One click listener class serves four different buttons. Each constructor stores two objects and
 * an action code, and onClick casts the objects back according to that code. Action 0 either opens
 * MainActivity straight away or asks first in a dialog with an "always" checkbox. Actions 1 and 2
 * dismiss a dialog around a callback, and action 3 opens SavedPostsActivity.
 */
package app.navigation.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import base.NightModeActivity
import app.helpers.AppSharedPrefs
import app.helpers.ConfirmDialog
import com.telsaza.grammar.R
import com.telsaza.telsaza.activities.MainActivity
import com.telsaza.telsaza.feature.savedposts.SavedPostsActivity
import drawer.NegativeClickListener
import drawer.PositiveClickListener
import kotlin.jvm.internal.Ref

class NavigationClickListener : View.OnClickListener {
    /**
     * Set only by the constructor that ran, from 0 to 3. It tells onClick which casts of primary
     * and secondary are valid.
     */
    @JvmField val action:Int
    @JvmField val primary: Any?
    @JvmField val secondary: Any?

    constructor(primary: HomeIcon?, secondary: NightModeActivity?) {
        action = 0
        this.primary = primary
        this.secondary = secondary
    }

    constructor(primary: ConfirmDialog.ConfirmDialogListener?, secondary: Dialog?) {
        action = 1
        this.primary = primary
        this.secondary = secondary
        }

    constructor(primary: Dialog?, secondary: ConfirmDialog.OptionsCallback?) {
        action = 2
        this.primary = primary
        this.secondary = secondary
        }

    constructor(primary: Activity?, secondary: Dialog?) {
        action = 3
        this.primary = primary
        this.secondary = secondary
        }


    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val host = primary as HomeIcon
                val homeActivity = secondary as NightModeActivity
            // The default is false, so the confirm dialog appears unless this preference has been
            // stored as true.
            if (AppSharedPrefs.getInstance(homeActivity).prefs.getBoolean("ALWAYS_GO_TO_HOME_SCREEN", false)) {
                val intent = Intent(homeActivity, MainActivity::class.java)
                // CLEAR_TOP closes any activities above an existing MainActivity in the task
                // instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                homeActivity.startActivity(intent)
            } else {
                // Ask first, with a checkbox to always go straight to the home screen
                val listener = HomeDialogListener(host, homeActivity)
                val view: View = View.inflate(homeActivity, R.layout.alert_checkbox, null)
                val cbAlwaysNavigateHome = view.findViewById<CheckBox>(R.id.checkbox)
                // A mutable box shared by CheckedStateListener and PositiveClickListener, so the
                // Yes handler reads the checkbox state at the moment it is pressed.
                val isChecked = Ref.BooleanRef()
                isChecked.element = false
                cbAlwaysNavigateHome.setOnCheckedChangeListener(CheckedStateListener(isChecked))
                cbAlwaysNavigateHome.text = homeActivity.getString(R.string.always_take_to_home)
                val builder = AlertDialog.Builder(homeActivity)
                builder.setTitle(homeActivity.getString(R.string.go_to_home_page))
                // The condition is constant and always true, so the message always names app_name.
                val framework: String = if ("englishtan".contains("englishtan")) {
                    homeActivity.getString(R.string.app_name)
                } else {
                    homeActivity.getString(R.string.telsaza)
                }
                builder.setMessage("You have tapped on the $framework icon, do you want to go to Home page?")
                // Back and outside taps cannot close the dialog, so the user must answer Yes or
                // No.
                builder.setCancelable(false)
                builder.setView(view)
                builder.setPositiveButton(R.string.yes, PositiveClickListener(listener, isChecked))
                builder.setNegativeButton(R.string.no, NegativeClickListener.INSTANCE)
                builder.create().show()
            }
            }
            1 -> {
                // A null listener skips onConfirm, but the dialog is still dismissed.
                val confirmListener = primary as ConfirmDialog.ConfirmDialogListener?
                val dialog = secondary as Dialog

                confirmListener?.onConfirm()
                dialog.dismiss()
            }
            2 -> {
                val dialog = primary as Dialog
                val optionsCallback = secondary as ConfirmDialog.OptionsCallback?

                dialog.dismiss()
                optionsCallback?.onOptionsSelected(false, false, true, false)
            }
            else -> {
                // The non-null casts require that neither constructor argument was null, even
                // though the parameters allow it.
                val activity = primary as Activity
                val dialog = secondary as Dialog

                activity.startActivity(Intent(activity, SavedPostsActivity::class.java))
                dialog.dismiss()
            }
        }
    }
}
