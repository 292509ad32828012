package contract

import com.telsaza.telsaza.models.UserProfile

/**
 * The profile screen as its presenter sees it.
 */
interface ProfileView {
    fun showPhoneError(phone: String)
    fun showEmailError(email: String)
    fun showError()
    fun onComplete()
    fun onProfileLoaded(userProfile: UserProfile?)
    fun onProfileUpdated()
}
