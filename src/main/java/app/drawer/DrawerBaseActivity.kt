/*
 * Provides a base activity for screens with a navigation drawer. In onPostCreate it wires the
 * drawer, its toggle, the header, extra menu items, a launch-count rating prompt, deep-link
 * routing and an in-app update check. onPostCreate must run before onBackPressed,
 * onOptionsItemSelected and onResume, because they read the lateinit navigationHelper it assigns.
 * The update manager and install listener fields are shared with onActivityResult, onResume,
 * onDestroy and the companion's restart snackbar, each of which can call
 * unregisterInstallListener. Back presses keep a timestamp, so the app exits only on a second
 * press within the delay.
 */
package app.drawer

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.telsaza.grammar.R
import com.telsaza.telsaza.AnalyticsApplication
import com.telsaza.telsaza.activities.BaseActivity
import com.telsaza.telsaza.activities.QuestionPage
import com.telsaza.telsaza.others.AppRater
import com.telsaza.telsaza.ui.post.PostActivity
import com.telsaza.telsaza.utils.ServerHit
import app.helpers.Analytics
import app.helpers.ServerHitListener
import app.util.ActivityRefUtils
import navigation.DrawerHelper
import navigation.DrawerToggleHelper
import navigation.ConfigLoader
import navigation.RatingDialogYesListener
import navigation.RatingDialogNoListener
import navigation.NavigationLoadListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateInfo
import appupdate.UpdateManagerHolder
import appupdate.UpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import org.json.JSONException

abstract class DrawerBaseActivity : BaseActivity() {

    /**
     * Assigned in onPostCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigationHelper: DrawerHelper
    lateinit var searchBox: EditText

    /**
     * Set from the shared factory in onPostCreate; while it stays null, the update check in
     * onResume does nothing.
     */
    var appUpdateManager: AppUpdateManager? = null
    var installStateListener: InstallStateUpdatedListener? = null
    /**
     * Epoch millis of the last back press that showed the exit toast. It starts at 0, and 0 + 3000
     * is far below the current time, so the first press always shows the toast.
     */
    var lastBackPressTime: Long = 0
    /**
     * Window in milliseconds within which a second back press exits.
     */
    val exitDelayMillis = 3000

    /**
     * Unregisters only when both the manager and the listener exist, so it can be called from any
     * path, even before onPostCreate has set them.
     */
    fun unregisterInstallListener() {
        if (appUpdateManager != null && installStateListener != null) {
            appUpdateManager!!.unregisterListener(installStateListener!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 530 are handled; a non-OK result there detaches the
        // install listener.
        if (requestCode == 530) {
            if (resultCode != Activity.RESULT_OK) {
                Log.d("UpdateApp", "Update flow failed! Result code: $resultCode")
                unregisterInstallListener()
            }
        }
    }

    override fun onBackPressed() {
        // An open drawer consumes the press and leaves the exit timer unchanged.
        if (navigationHelper.drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
            navigationHelper.drawerLayout.closeDrawer(GravityCompat.START)

        } else {

            // Example: a press at 10,000 ms shows the toast and stores that time. A second press
            // at 11,500 ms gives 13,000 > 11,500, so the event is logged and the activity goes
            // back. A press at 13,500 ms would show the toast again and restart the window.
            if (lastBackPressTime + exitDelayMillis > System.currentTimeMillis()) {
                Analytics.sendEvent(
                    (application as AnalyticsApplication).getTracker(),
                    "Home", "Back button", "Click", ActivityRefUtils.tagOf(this), -1
                )
                // Hands the press to the dispatcher, which performs the default back behaviour.
                onBackPressedDispatcher.onBackPressed()

            } else {
                Toast.makeText(
                    this, getString(R.string.click_back_again_to_exit), Toast.LENGTH_SHORT
                ).show()

                lastBackPressTime = System.currentTimeMillis()
            }

        }
    }

    override fun onDestroy() {
        // Detaches the listener before the superclass tears the activity down.
        unregisterInstallListener()
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // drawerToggle is assigned in onPostCreate, so this non-null assertion relies on that
        // having run.
        val toggle = navigationHelper.drawerToggle!!
        // Home toggles the drawer only while the hamburger indicator is enabled; otherwise the
        // item falls through to super.
        if (item.itemId == android.R.id.home && toggle.drawerIndicatorEnabled) {
            toggle.toggle()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)


        // Looked up in onPostCreate, after the subclass has set the layout that holds these view
        // ids.
        searchBox = findViewById(R.id.editSearch)

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)

        navigationHelper = DrawerHelper(this)
        navigationHelper.drawerLayout = drawer
        // The helper holds the drawer layout reference and also handles menu item clicks.
        navigationView.setNavigationItemSelectedListener(navigationHelper)

        val headerView = navigationView.getHeaderView(0)

        val m = navigationView.menu
        // The first menu item's submenu receives the entries added below; the non-null assertions
        // require that item to have a submenu.
        val subMenu = m.getItem(0)

        // change color of the menu title
        val html = ("<font color='" + this.resources.getString(R.string.text_view_primary_hex_for_html)
                + "'>" + this.resources.getString(R.string.menu) + "</font>")
        subMenu.title = Html.fromHtml(html)


        // Items 995 and 997 are added only when loginType is not 3, and item 994 only when it is
        // 3. Item 991 is always added, with its title and icon chosen by loginType. The order
        // values 2, 4 and 6 position these items among the existing ones.
        if (navigationHelper.loginType != 3) {
            subMenu.subMenu!!.add(
                subMenu.groupId, 995, 2, resources.getString(R.string.saved_posts)
            ).setIcon(R.drawable.nav_ic_saved_pages)
        }

        if (navigationHelper.loginType != 3) {
            subMenu.subMenu!!.add(
                subMenu.groupId, 997, 2,
                resources.getString(R.string.practical_training)
            ).setIcon(R.drawable.nav_ic_maths_classes)
        }

        if (navigationHelper.loginType == 3) {
            val i = subMenu.subMenu!!.add(subMenu.groupId, 994, 4, resources.getString(R.string.recordings))
            i.setIcon(R.drawable.nav_ic_recordings)
        }

        if (navigationHelper.loginType == 3) {
            subMenu.subMenu!!.add(
                subMenu.groupId, 991, 6, resources.getString(R.string.englishtan_plus)
            ).setIcon(R.drawable.nav_ic_eng_payment)
        } else {
            subMenu.subMenu!!.add(
                subMenu.groupId, 991, 6, resources.getString(R.string.telsaza_plus)
            ).setIcon(R.drawable.nav_ic_telsaza_payment)
        }


        // Created after drawerLayout is assigned, because the layout is read from the helper here.
        val toggle = DrawerToggleHelper(
            navigationHelper, this, navigationHelper.drawerLayout, R.string.drawer_open, R.string.drawer_close
        )
        navigationHelper.drawerToggle = toggle

        // Enable the drawer indicator in the action bar
        if (!toggle.drawerIndicatorEnabled) {
            toggle.setActionBarUpIndicator(
                toggle.slider,
                if (toggle.drawerLayout.isDrawerOpen(GravityCompat.START)) toggle.closeDrawerContentDescRes
                else toggle.openDrawerContentDescRes
            )
            // Enabled only after the up indicator shows the slider, with a content description
            // that matches whether the drawer is open.
            toggle.drawerIndicatorEnabled = true
        }

        // Set the drawer toggle as the DrawerListener
        navigationHelper.drawerLayout.addDrawerListener(navigationHelper.drawerToggle)

        navigationHelper.headerBackground = headerView.findViewById(R.id.kbvHeaderBg)
        navigationHelper.userNameView = headerView.findViewById(R.id.tvUserName)
        navigationHelper.userEmailView = headerView.findViewById(R.id.tvUserEmail)
        // The header views must be assigned before refreshHeader, which fills them.
        navigationHelper.refreshHeader()


        // The name is written only when non-empty, so an empty stored name keeps what
        // refreshHeader set. The email is written unconditionally.
        if (!TextUtils.isEmpty(navigationHelper.userPrefs!!.getUserName())) {
            navigationHelper.userNameView.text = navigationHelper.userPrefs.getUserName()
        }
        navigationHelper.userEmailView.text = navigationHelper.userPrefs.getUserEmail()
        // app rater
        val prefs = getSharedPreferences("apprater", 0)
        val editor = prefs.edit()

        // Increment launch counter
        var launchCount = prefs.getLong("launch_count", 0)
        launchCount += 1
        editor.putLong("launch_count", launchCount)

        // Defaults to -1, so the first launch stores 0 and each later launch adds one.
        val launchCountSubscription = prefs.getLong("launch_count_subscription", -1)
        editor.putLong("launch_count_subscription", launchCountSubscription + 1)

        // Get date of first launch
        var dateFirstLaunch = prefs.getLong("date_firstlaunch", 0)
        // A stored 0 means no first launch has been recorded; the current time is saved once and
        // kept from then on.
        if (dateFirstLaunch == 0L) {
            dateFirstLaunch = System.currentTimeMillis()
            editor.putLong("date_firstlaunch", dateFirstLaunch)
        }

        // apply writes asynchronously. The same editor is also handed to both rating dialog
        // listeners.
        editor.apply()

        // Ask for a rating once the app has been launched often enough
        if (!prefs.getBoolean("dontshowagain", false)) {
            // Example: on the tenth launch launchCount reaches 10 and the prompt appears. It
            // appears on every later launch until dontshowagain is true.
            if (launchCount >= 10L) {
                if (System.currentTimeMillis() >= dateFirstLaunch + 0) {
                    // Show AlertDialog

                    try {
                        // loading the config may fail; the fallback name is used then
                        ConfigLoader.instance
                        ConfigLoader.instance
                        // The chosen name goes into the static AppRater.appName and is used in the
                        // dialog message below.
                        AppRater.appName = "Lingoland"
                    } catch (e: Exception) {
                        AppRater.appName = "Studyhub"
                    }


                    val builder = AlertDialog.Builder(this)
                    builder.setMessage("Enjoying " + AppRater.appName + "?")
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    builder.setCancelable(false)
                    builder.setPositiveButton("Yes!", RatingDialogYesListener(this, editor))
                    builder.setNegativeButton("Not Really", RatingDialogNoListener(editor, this))
                    builder.create().show()

                }
            }
        }

        // Defaults to -1 when never written, so the first run writes 153 and later runs skip the
        // block.
        val prefsHighestVersionCode = appSharedPrefs.sharedPreferences.getInt("APP_VERSION_BEFORE_UPDATE", -1)

        if (prefsHighestVersionCode < 153) {
            try {
                val prefEditor = appSharedPrefs.sharedPreferences.edit()

                prefEditor.putInt("APP_VERSION_BEFORE_UPDATE", 153)

                prefEditor.apply()

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Search Button Click
        searchBox.setOnEditorActionListener(SearchEditorActionListener(this))

        // Routes a deep link by splitting the lowercased URI text on ".example/" and then the
        // remainder on "/". Example: text ending in ".example/question/42" opens the question page
        // with id 42. Text ending in ".example/15/3" opens a post with POST_ID 15 and CATEGORY_ID
        // 3. Either route finishes this activity. A non-numeric id throws NumberFormatException,
        // which is printed, and this activity stays open.
        try {
            val data = intent.data
            if (data != null) {
                val pageTitle: String

                val queryString = data.toString()
                val path = queryString.lowercase()

                if (!TextUtils.isEmpty(path)) {
                    // dropLastWhile removes trailing empty parts, so a trailing slash does not add
                    // a segment.
                    val pageParts = path.split("\\.example\\/".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (pageParts.size > 1) {
                        pageTitle = pageParts[1]
                        val pageDetailsSB = "\\/".toRegex().split(pageTitle, 0).dropLastWhile { it.isEmpty() }.toTypedArray()

                        // A single segment, such as ".example/about", opens nothing and leaves
                        // this activity showing.
                        if (pageDetailsSB.size > 1) {

                            if (pageDetailsSB[0].equals("question", true)) {
                                val questionId = pageDetailsSB[1]

                                val questionIntent = Intent(applicationContext, QuestionPage::class.java)
                                questionIntent.putExtra("id", questionId.toInt())
                                questionIntent.putExtra("writeAnswer", false)
                                startActivity(questionIntent)
                                finish()

                            } else {
                                val id = pageDetailsSB[0]
                                val catId = pageDetailsSB[1]
                                val i = Intent(this, PostActivity::class.java)
                                i.putExtra("CATEGORY_ID", catId.toInt())
                                i.putExtra("POST_ID", id.toInt())
                                startActivity(i)
                                finish()
                            }
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val context = applicationContext
        // The class lock makes concurrent callers share one factory. applicationContext
        // falls back to context when it is null.
        val factory = synchronized(UpdateManagerHolder::class.java) {
            if (UpdateManagerHolder.instance == null) {
                val appContext = context.applicationContext
                UpdateManagerHolder.instance = UpdateManagerFactory(appContext ?: context)
            }
            UpdateManagerHolder.instance
        }
        // The info task completes asynchronously, and UpdateOfferListener handles its result on
        // the main thread.
        appUpdateManager = factory.managerProvider.get()
        var appUpdateInfoTask: Task<AppUpdateInfo>? = null
        if (appUpdateManager != null) appUpdateInfoTask = appUpdateManager!!.getAppUpdateInfo()

        // Kept in the field so unregisterInstallListener can detach it later.
        installStateListener = InstallStatusListener(this)

        if (appUpdateInfoTask != null) {
            val listener = UpdateOfferListener(this)
            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener)
        }
    }

    override fun onResume() {
        super.onResume()
        // Copied into a local so the null check and the call use the same value.
        val manager = appUpdateManager
        if (manager != null) {
            // Queried on every resume, with UpdateResumeListener handling the result, so the
            // update state is checked again each time the activity returns to the foreground.
            val appUpdateInfoTask = manager.getAppUpdateInfo()
            if (appUpdateInfoTask != null) {
                val listener = UpdateResumeListener(this)
                appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener)
            }
        }

        // Load the user details for the drawer header when they are not cached yet
        if (navigationHelper.userPrefs != null && navigationHelper.activity != null && BaseActivity.userProfile == null) {
            // The request is enqueued asynchronously, and NavigationLoadListener receives the
            // reply. refreshHeader runs right away with the values already stored, before that
            // reply arrives.
            val hit = ServerHit.getInstance()
            val listener = NavigationLoadListener(navigationHelper)
            hit.api.getUserDetails().enqueue(ServerHitListener(listener))
            navigationHelper.refreshHeader()
        }
    }

    companion object {
        /**
         * Shows an indefinite snackbar with a restart action when content_frame exists. The
         * install listener is unregistered whether or not the snackbar was shown.
         */
        fun showRestartSnackbar(t: DrawerBaseActivity) {
            var rootView: View? = null

            rootView = t.findViewById(R.id.content_frame)

            if (rootView != null) {
                val snackbar = Snackbar.make(
                    rootView,
                    t.getString(R.string.update_downloaded), Snackbar.LENGTH_INDEFINITE
                )


                // RestartClickAction receives the activity and handles the tap.
                val mSnackbarRestart = RestartClickAction(t)

                snackbar.setAction(R.string.restart, mSnackbarRestart)


                val resId = R.color.theme_color
                val color = t.resources.getColor(resId)
                snackbar.setActionTextColor(color)


                snackbar.show()

            }

            // Runs even when content_frame is missing, so no further install updates reach this
            // activity after the call.
            t.unregisterInstallListener()
        }
    }
}
