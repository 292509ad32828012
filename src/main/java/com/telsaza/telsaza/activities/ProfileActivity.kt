/*
 * Shows the signed-in user's profile, lets them edit email and phone, shows whether they are on a
 * paid plan, and switches dark mode. onCreate first fills the views from values cached in
 * AppSharedPrefs. It then builds a ProfilePresenter around presenterCallback and, when online,
 * starts a server load through that callback. A server reply is cached and bound either through
 * onProfileLoaded or through bindProfile plus onComplete. The single progressDialog field is
 * shared by the load and save paths, and showError, onComplete, onProfileLoaded, onProfileUpdated
 * and onPause each close it. onResume works out which membership card is visible each time the
 * screen returns.
 */
package com.telsaza.telsaza.activities

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import com.telsaza.grammar.R
import com.telsaza.telsaza.billing.UserType
import com.telsaza.telsaza.models.UserProfile
import com.telsaza.telsaza.models.UserProfileModel
import com.telsaza.telsaza.utils.ServerHit
import de.hdodenhof.circleimageview.CircleImageView
import contract.LoadContext
import contract.ProfileCallback
import contract.ProfileView
import contract.SaveContext
import app.helpers.AppSharedPrefs
import app.helpers.ImageLoader
import helpers.ResponseListener
import app.helpers.ServerHitListener
import app.drawer.NightModeSwitchListener
import app.drawer.ProfileSaveClickListener
import network.NetworkUtils
import presentation.ProfileLoadHandler
import presentation.ProfilePresenter
import purchase.BillingManager
import purchase.PurchaseQueryListener

class ProfileActivity : BaseActivity(), ProfileView {

    var profileImage: CircleImageView? = null
    var userNameView: TextView? = null
    @JvmField var emailField: EditText? = null
    @JvmField var phoneField: EditText? = null
    /**
     * Set only by bindProfile, to the email field's trimmed text after the profile has been
     * written into it.
     */
    @JvmField var trimmedEmail: String? = null
    @JvmField var presenter: ProfilePresenter? = null
    /**
     * Holds the most recent loading dialog; a newer one from onSave or onCreate replaces the
     * reference.
     */
    var progressDialog: ProgressDialog? = null
    var subscriptionCard: View? = null
    var premiumCard: View? = null
    var subscriptionIcon: View? = null
    var subscriptionText: TextView? = null
    var darkModeSwitch: SwitchCompat? = null
    var userInfoView: TextView? = null

    /**
     * Handed to ProfilePresenter in onCreate, which later reaches onLoad again through
     * presenter.callback.
     */
    var presenterCallback: ProfileCallback = object : ProfileCallback {
        override fun onSave(context: SaveContext?) {

            // When offline, only a toast is shown: no dialog opens, no request is made, and
            // context gets neither onSaved nor onSaveFailed.
            val shouldUpdateProfile = NetworkUtils.isNetworkAvailable(this@ProfileActivity)
            if (shouldUpdateProfile) {
                // The also call stores the new dialog in the activity field, so the other
                // callbacks and onPause can close it; the local name shadows that field.
                val progressDialog = ProgressDialog(this@ProfileActivity).also { this@ProfileActivity.progressDialog = it }
                progressDialog.setMessage(this@ProfileActivity.getString(R.string.loading))
                progressDialog.isIndeterminate = true
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDialog.setCancelable(false)
                progressDialog.show()

                // The trim predicate strips spaces and control characters from both ends. The
                // third value is the raw user_app string, which onCreate instead parses as a
                // number.
                val userProfileModel = UserProfileModel(
                    this@ProfileActivity.emailField?.text.toString().trim { it <= ' ' },
                    this@ProfileActivity.phoneField?.text.toString().trim { it <= ' ' },
                    this@ProfileActivity.resources.getString(R.string.user_app)
                )

                // The request runs asynchronously; the boolean handed to the lambda alone picks
                // onSaved or onSaveFailed, and a null context hears neither.
                ServerHit.Companion.getInstance().api.updateProfile(userProfileModel).enqueue(
                ResponseListener { success: Boolean ->
                    if (success) {
                        context?.onSaved()
                    } else {
                        context?.onSaveFailed()
                    }
                }
                )

            } else {
                Toast.makeText(
                    this@ProfileActivity.applicationContext,
                    this@ProfileActivity.getString(R.string.check_internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        override fun onLoad(context: LoadContext?) {
            // Only whether the profile is null decides the outcome here; the success flag is not
            // read.
            ServerHit.Companion.getInstance().api.getProfile().enqueue(ServerHitListener(object :
                ServerHit.ProfileResultCallback {
                override fun onResult(success: Boolean, profile: UserProfile?) {
                    // A null profile ends here: nothing is cached and the view shows the error,
                    // which also closes the loading dialog.
                    if (profile == null) {
                        showError()
                        return
                    }
                    // The profile is cached before any view work, so it is stored even when
                    // binding later fails.
                    AppSharedPrefs.saveProfile(this@ProfileActivity, profile)
                    // The cast requires context to be a ProfileLoadHandler, as onCreate passes;
                    // any other value, null included, fails here.
                    val loadHandler = context as ProfileLoadHandler
                    // A profile with a non-empty image URL goes to onProfileLoaded; one without is
                    // bound here, and onComplete closes the loading dialog.
                    if (profile.userImageUrl != null && profile.userImageUrl!!.isNotEmpty()) {
                        loadHandler.presenter.view.onProfileLoaded(profile)
                    } else {
                        bindProfile(profile)
                        loadHandler.presenter.view.onComplete()
                    }
                }
            }))
        }

    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Views that are null are skipped. An empty email or phone clears its field, so blank server
     * values overwrite cached text. The image is loaded only for a non-empty URL, otherwise the
     * current picture stays. An empty name hides the name view.
     */
    fun bindProfile(userProfile: UserProfile) {
        if (!TextUtils.isEmpty(userProfile.userImageUrl) && this.profileImage != null) {
            ImageLoader().load(this, userProfile.userImageUrl, this.profileImage!!)
        }
        run {
            if (!TextUtils.isEmpty(userProfile.name) && userNameView != null) {
                userNameView!!.text = userProfile.name
            } else if (userNameView != null) {
                userNameView!!.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(userProfile.email)) {
                val editText = emailField
                if (editText != null) {
                    editText.setText(userProfile.email)
                }
            } else {
                val editText2 = emailField
                if (editText2 != null) {
                    editText2.setText("")
                }
            }
            if (!TextUtils.isEmpty(userProfile.phone)) {
                val editText3 = phoneField
                if (editText3 != null) {
                    editText3.setText(userProfile.phone)
                }
            } else {
                val editText4 = phoneField
                if (editText4 != null) {
                    editText4.setText("")
                }
            }
            // This runs after the fields are set, so it holds the profile email trimmed, or an
            // empty string when the profile had none.
            trimmedEmail = emailField?.text.toString().trim { it <= ' ' }
        }
    }

    /**
     * Marks the phone field with the validation message, focuses it, and moves the cursor to the
     * end of its text.
     */
    override fun showPhoneError(phone: String) {
        val editText = phoneField
        if (editText != null) {
            editText.error = getString(R.string.phone_number_validation)
        }
        val editText2 = phoneField
        if (editText2 != null) {
            editText2.requestFocus()
            editText2.setSelection(editText2.text.toString().length)
        }
    }

    override fun showEmailError(email: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            val editText = emailField
            if (editText != null) {
                editText.error = getString(R.string.enter_correct_email)
            }
            val editText2 = emailField
            if (editText2 != null) {
                editText2.requestFocus()
            }
        } else if (email.contains("+")) {
            val editText3 = emailField
            if (editText3 != null) {
                editText3.error = getString(R.string.plus_not_allowed)
            }
            val editText4 = emailField
            if (editText4 != null) {
                editText4.requestFocus()
            }
        }
    }

    /**
     * Reached from onLoad when the server returns no profile; closes any loading dialog before
     * showing the generic message.
     */
    override fun showError() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
        Toast.makeText(applicationContext, resources.getString(R.string.some_error), Toast.LENGTH_SHORT)
            .show()
    }

    override fun onComplete() {
        progressDialog?.dismiss()
    }

    /**
     * A null profile throws at the !! below. With an email present, the field stops taking focus
     * so it cannot be typed into, yet stays clickable; without one, it takes focus so an address
     * can be entered.
     */
    override fun onProfileLoaded(userProfile: UserProfile?) {
        if (this.progressDialog != null) {
            this.progressDialog!!.dismiss()
        }
        bindProfile(userProfile!!)
        if (!TextUtils.isEmpty(userProfile!!.email)) {
            if (emailField != null) {
                emailField!!.isFocusable = false
            }
            if (emailField != null) {
                emailField!!.isClickable = true
            }
            return
        }
        if (emailField != null) {
            emailField!!.isFocusable = true
        }
        if (emailField != null) {
            emailField!!.isClickable = true
        }
    }

    /**
     * Views are looked up before bindProfile, and the presenter is built before onLoad is called.
     * Binding the cached profile first means the fields show stored values before any network
     * reply.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_profile)
        profileImage = findViewById(R.id.cvUserPhoto)
        userInfoView = findViewById(R.id.userInfo)
        subscriptionCard = findViewById(R.id.cvSubscription)
        premiumCard = findViewById(R.id.premiumCardView)
        subscriptionIcon = findViewById(R.id.ivSubs)
        subscriptionText = findViewById(R.id.tvSubscription)
        userNameView = findViewById(R.id.tvUserName)
        emailField = findViewById(R.id.etUserEmail)
        phoneField = findViewById(R.id.etPhone)
        val emailCard = findViewById<CardView?>(R.id.cvEmail)
        val phoneCard = findViewById<CardView?>(R.id.cvPhone)
        darkModeSwitch = findViewById(R.id.switchDarkMode)
        val button = findViewById<Button?>(R.id.btnSaveProfile)
        if (button != null) {
            // Save clicks are handed to ProfileSaveClickListener together with this activity.
            button.setOnClickListener(ProfileSaveClickListener(this))
        }
        // The listener is attached before isChecked is set below, so a state change made there
        // runs it during onCreate.
        darkModeSwitch?.setOnCheckedChangeListener(
            NightModeSwitchListener(
                this
            )
        )
        // Any mode other than MODE_NIGHT_YES and MODE_NIGHT_NO, such as follow-system, leaves the
        // switch as the layout set it.
        val themeMode = AppCompatDelegate.getDefaultNightMode()
        if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
            if (darkModeSwitch != null) {
                darkModeSwitch!!.isChecked = true
            }
        } else if (themeMode == AppCompatDelegate.MODE_NIGHT_NO) {
            if (darkModeSwitch != null) {
                darkModeSwitch!!.isChecked = false
            }
        }
        // The keyboard stays closed when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val instance = AppSharedPrefs.getInstance(this)
        val userName = instance.userName()
        val userEmailStr = instance.userEmail()
        val userPhone = instance.userPhone()
        // The mobile number is read straight from the PERSON_MOBILE_NO key and kept apart from
        // userPhone.
        val phone = instance.prefs.getString("PERSON_MOBILE_NO", null)

        val userProfile = UserProfile().apply {
            email = userEmailStr
            this.phone = userPhone
            mobile = phone
            name = userName
            try {
                // A user_app value that is not a whole number is caught, leaving userApp at the
                // value UserProfile starts with.
                this.userApp = resources.getString(R.string.user_app).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        bindProfile(userProfile)
        presenter = ProfilePresenter(this, this.presenterCallback)

        // When offline, no dialog opens and no load starts, so only cached values are shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The dialog cannot be cancelled, so it stays up until a load path or onPause closes
            // it.
            progressDialog = ProgressDialog(this)
            progressDialog!!.setMessage(getString(R.string.loading))
            if (progressDialog != null) {
                progressDialog!!.isIndeterminate = true
            }
            if (progressDialog != null) {
                progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            }
            if (progressDialog != null) {
                progressDialog!!.setCancelable(false)
            }
            if (progressDialog != null) {
                progressDialog!!.show()
            }
            if (this.presenter != null) {
                // The handler wraps the presenter, and through it onLoad reaches the view methods
                // it calls.
                this.presenter!!.callback.onLoad(ProfileLoadHandler(this.presenter!!))
            }
        }

        premiumCard?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Opens the payment screen; onResume re-checks membership when the user comes
                // back.
                val intent = Intent(this@ProfileActivity.applicationContext, PaymentLandingActivity::class.java)
                this@ProfileActivity.startActivity(intent)
            }
        })


    }

    override fun onPause() {
        super.onPause()
        // The dialog is closed only while the activity is not finishing; a reply arriving after
        // the pause still binds and closes it.
        if (this.progressDialog != null && !this.isFinishing && this.progressDialog != null) {
            this.progressDialog!!.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        val prefs = AppSharedPrefs.getInstance(this)
        // Every cached user type other than FREE counts as paid.
        val isPaidMemberServer = prefs.userType() != UserType.FREE
        // Either flag makes the user shown as paid. For example, cached type FREE with a local
        // false shows free_member and the premium card, while a non-FREE cached type shows the
        // subscription card even with a local false. The expiry string is formatted into
        // subs_expiry.
        val listener: (String, Boolean) -> Unit = { expiry, isPaidMemberLocal ->
            if (isPaidMemberLocal || isPaidMemberServer) {
                subscriptionCard?.visibility = View.VISIBLE
                subscriptionText?.text = String.format(getString(R.string.subs_expiry), expiry)

                userInfoView?.visibility = View.VISIBLE
                userInfoView?.text = getString(R.string.premium_member)

                premiumCard?.visibility = View.GONE
            } else {
                premiumCard?.visibility = View.VISIBLE
                subscriptionCard?.visibility = View.GONE

                userInfoView?.visibility = View.VISIBLE
                userInfoView?.text = getString(R.string.free_member)
            }
        }
        // Query the subscription purchases only when the billing client is available
        BillingManager.billingClient?.a("subs", PurchaseQueryListener(listener))
    }

    /**
     * After a successful save, the dialog is closed, a confirmation toast is shown and the screen
     * finishes.
     */
    override fun onProfileUpdated() {
        if (this.progressDialog != null) {
            this.progressDialog!!.dismiss()
        }
        Toast.makeText(applicationContext, getString(R.string.profile_updated), Toast.LENGTH_SHORT)
            .show()
        finish()
    }

}
