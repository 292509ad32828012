/*
 * Base screen for the app's activities. In onCreate it blocks screen capture and, for MainActivity
 * only, refreshes the stored user type from billing. In onPostCreate it checks login, shows the
 * home icon, fetches notifications and warns when offline. The toolbar menu shows either a
 * notification count or a configured action. A push receiver, registered in onResume and
 * unregistered in onPause, refreshes that count through the notificationBadge field, which the
 * menu fills in.
 */
package com.telsaza.telsaza.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import base.NightModeActivity
import com.telsaza.grammar.R
import com.telsaza.telsaza.billing.UserType
import com.telsaza.telsaza.feature.login.LoginActivity
import com.telsaza.telsaza.feature.savedposts.SavedPostsActivity
import com.telsaza.telsaza.helpers.NotificationHelper
import com.telsaza.telsaza.models.RemConfigModel
import com.telsaza.telsaza.models.ToolbarOption
import com.telsaza.telsaza.models.UserProfile
import com.telsaza.telsaza.ui.post.PostActivity
import com.telsaza.telsaza.utils.ServerHit
import app.util.ActivityRefUtils
import app.navigation.dialogs.HomeIcon
import drawer.NotificationClickListener
import drawer.ToolbarClickListener
import app.helpers.AppSharedPrefs
import app.helpers.ConfirmDialog
import helpers.ConfirmDialogShowListener
import network.NetworkUtils
import purchase.BillingManager
import purchase.PurchaseQueryListener

abstract class BaseActivity : NightModeActivity() {
    /**
     * Null until onCreateOptionsMenu runs, so the receiver and the fetch callback can pass null to
     * NotificationHelper before the menu exists.
     */
    var notificationBadge: TextView? = null
    /**
     * Assigned in onPostCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appSharedPrefs: AppSharedPrefs
    /**
     * Open so subclasses can swap the reaction to a push. Whichever instance the subclass supplies
     * is the one onResume registers, so it fires only while the screen is resumed.
     */
    open val pushReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val textView = notificationBadge
            NotificationHelper.loadNotificationsFromDBAndDisplay(textView)
        }
    }

    /**
     * The dialog cannot be cancelled and has one button whose listener is null here. The callback
     * goes to a ConfirmDialogShowListener, attached for when the dialog is shown. onPositive opens
     * the store page through a market URI built from packageName; onNegative does nothing.
     */
    fun showForceUpdateAlert() {
        Log.d(ActivityRefUtils.tagOf(this), "showForceUpdateAlert: ")
        val title = getString(R.string.please_update_app)
        val callback: ConfirmDialog.ConfirmDialogListener = object : ConfirmDialog.ConfirmDialogListener {
            override fun onPositive() {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            }

            override fun onNegative() {}
        }
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle(title)
        builder.setPositiveButton("Update", null)
        val myAlertDialog = builder.create()
        myAlertDialog.setOnShowListener(ConfirmDialogShowListener(callback))
        try {
            // isDestroyed exists only from API 17, so older devices check isFinishing alone. Any
            // exception from show() is caught and printed, so the screen carries on without the
            // dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!this.isDestroyed && !isFinishing) {
                    myAlertDialog.show()
                }
            } else {
                if (!isFinishing) {
                    myAlertDialog.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and display on non-secure screens for every subclass.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Only MainActivity refreshes the user type. The listener ignores its String argument:
        // true stores AD_FREE and false stores FREE. If billingClient is null, nothing is asked
        // and the stored type stays as it was.
        if (this is MainActivity) {
            val listener: (String, Boolean) -> Unit = { _, isValid ->
                if (isValid) {
                    AppSharedPrefs.setUserType(
                        this,
                        UserType.AD_FREE
                    )
                } else {
                    AppSharedPrefs.setUserType(
                        this,
                        UserType.FREE
                    )
                }
            }
            BillingManager.billingClient
                ?.a(
                    "subs",
                    PurchaseQueryListener(listener)
                )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // The badge item gets a custom action view, and that view's TextView becomes
        // notificationBadge for later refreshes.
        val item = menu.findItem(R.id.badgeMain)
        item.setActionView(R.layout.actionbar_badge_layout)
        val relativeLayout = item.actionView as RelativeLayout
        notificationBadge = relativeLayout.findViewById<TextView>(R.id.actionbar_notifcation_textview)
        // The remote-config option picks the toolbar action. NOTIFICATION shows the count and
        // opens notifications on tap. Any other option hides the count and hands the tap to
        // ToolbarClickListener.
        RemConfigModel.instance.toolbarOption.also { toolbarOption ->
            when (toolbarOption) {
                ToolbarOption.NOTIFICATION -> {
                    NotificationHelper.loadNotificationsFromDBAndDisplay(notificationBadge)

                    // actionView cannot be null here because setActionView was called just above.
                    item.actionView!!.setOnClickListener(NotificationClickListener(this, notificationBadge))
                }
                else -> {
                    // Every option other than NOTIFICATION hides the count. TELSAZA_PLUS uses a
                    // fixed drawable instead of its own iconRes.
                    notificationBadge?.visibility = View.GONE
                    val iv = relativeLayout.findViewById<ImageView>(R.id.iv_RightTop)
                    if (toolbarOption === ToolbarOption.TELSAZA_PLUS) {
                        iv.setImageResource(R.drawable.nav_ic_eng_payment)
                    } else {
                        iv.setImageResource(toolbarOption.iconRes)
                    }

                    item.actionView!!.setOnClickListener(ToolbarClickListener(this, toolbarOption))
                }
            }
        }

        return true
    }

    /**
     * Search is consumed at once. Home calls onBackPressed and then still falls through to super.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_search -> return true
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onPause() {
        super.onPause()
        try {
            // Throws if the receiver was never registered, for example when registration in
            // onResume failed; the exception is caught and printed.
            unregisterReceiver(pushReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        appSharedPrefs = AppSharedPrefs.getInstance(this)
        // A logged-out user is sent to LoginActivity, prefs are cleared and the activity finishes.
        // The return keeps the rest of the setup from running.
        if (!appSharedPrefs.isLoggedIn) {
            Toast.makeText(this, getString(R.string.please_login_again), Toast.LENGTH_SHORT).show()
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            appSharedPrefs.clear()
            finish()
            return
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Reports only with a network and a non-empty userId. The stored code defaults to -1
            // when the key is absent.
            if (!TextUtils.isEmpty(appSharedPrefs.userId))
                ServerHit.reportError(
                    this, "Offline Error: " + appSharedPrefs.userId,
                    appSharedPrefs.sp.getInt("LOGIN_ISSUE_REQ_CODE", -1)
                )
        }

        HomeIcon().show(this)

        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // The callback reloads the badge after the fetch; if the menu is not created yet,
                // it gets a null view.
                ServerHit.getInstance().fetchNotifications(applicationContext) {
                    NotificationHelper.loadNotificationsFromDBAndDisplay(notificationBadge)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // SavedPostsActivity and PostActivity skip the offline notice. Every other screen shows it
        // when there is no network, with no listener attached.
        if (this !is SavedPostsActivity && this !is PostActivity) {
            if (!NetworkUtils.isNetworkAvailable(this)){
                ConfirmDialog.showInfo(
                    this, getString(R.string.no_internet),
                    getString(R.string.no_internet_saved_post_message),
                    getString(R.string.show_all_saved),
                    getString(R.string.dismiss),
                    false, null
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // ask for an update when the configured minimum version is above 153
        if (RemConfigModel.instance.isUpToDate && RemConfigModel.instance.isForceUpdateEnabled &&
            RemConfigModel.instance.minAppVersion > 153
        )
            // Checked on every resume, so the alert can appear again each time the screen comes
            // back while the conditions hold.
            showForceUpdateAlert()
        try {
            // A push only reaches pushReceiver if its action matches this string exactly.
            val filter = IntentFilter("com.telsaza.grammarPUSH_BROADCAST")
            registerReceiver(pushReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Shared by all instances in the process; it starts null and nothing in this class assigns
         * it.
         */
        var userProfile: UserProfile? = null
    }
}
