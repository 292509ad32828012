package app.helpers

import android.content.Context
import android.content.SharedPreferences
import com.telsaza.telsaza.billing.UserType
import com.telsaza.telsaza.models.UserProfile

/**
 * The app's stored settings and the signed-in user, all in one SharedPreferences file. The four
 * field names are one and the same preferences object.
 */
class AppSharedPrefs private constructor(context: Context) {
    @JvmField val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
    @JvmField val preferences: SharedPreferences = prefs
    @JvmField val sp: SharedPreferences = prefs
    @JvmField val sharedPreferences: SharedPreferences = prefs

    /** Signed in means a session token is stored. */
    val isLoggedIn: Boolean
        get() = !prefs.getString(TOKEN, null).isNullOrEmpty()

    /** The stored user id as text ("" when none is stored); Java reads the same value as getUserId(). */
    val userId: String
        @JvmName("getUserIdText") get() = if (prefs.contains(USER_ID)) getUserId().toString() else ""

    fun getUserId(): Int = prefs.getInt(USER_ID, -1)
    fun getUserIdInt(): Int = getUserId()
    fun getUserPk(): Int = getUserId()
    fun getPk(): Int = getUserId()

    val token: String?
        get() = prefs.getString(TOKEN, null)
    val name: String?
        get() = prefs.getString(NAME, null)
    val email: String?
        get() = prefs.getString(EMAIL, null)

    fun getUserName(): String? = name
    fun getSavedName(): String? = name
    fun userName(): String? = name
    fun getUserEmail(): String? = email
    fun getSavedEmail(): String? = email
    fun userEmail(): String? = email
    fun userPhone(): String? = prefs.getString(PHONE, null)

    /** The app the account belongs to (UserProfile.userApp), 0 when none is stored. */
    fun userApp(): Int = prefs.getInt(USER_APP, 0)

    fun userType(): UserType = UserType.valueOf(prefs.getString(USER_TYPE, null) ?: UserType.FREE.name)

    /** Signs out: every stored value goes. */
    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val FILE = "app_prefs"
        private const val USER_ID = "USER_ID"
        private const val TOKEN = "TOKEN"
        private const val NAME = "PERSON_NAME"
        private const val EMAIL = "PERSON_EMAIL"
        private const val PHONE = "PERSON_PHONE_NO"
        private const val MOBILE = "PERSON_MOBILE_NO"
        private const val USER_APP = "USER_APP"
        private const val IMAGE_URL = "USER_IMAGE_URL"
        private const val USER_TYPE = "USER_TYPE"

        @JvmStatic
        fun getInstance(context: Context): AppSharedPrefs = AppSharedPrefs(context)

        @JvmStatic
        fun setUserType(context: Context, userType: UserType) {
            getInstance(context).prefs.edit().putString(USER_TYPE, userType.name).apply()
        }

        /** Stores every non-null field of the profile; a stored user id and token are the session. */
        @JvmStatic
        fun saveProfile(context: Context, profile: UserProfile) {
            val editor = getInstance(context).prefs.edit()
            profile.userId?.let { editor.putInt(USER_ID, it) }
            profile.token?.let { editor.putString(TOKEN, it) }
            profile.name?.let { editor.putString(NAME, it) }
            profile.email?.let { editor.putString(EMAIL, it) }
            profile.phone?.let { editor.putString(PHONE, it) }
            profile.mobile?.let { editor.putString(MOBILE, it) }
            profile.userApp?.let { editor.putInt(USER_APP, it) }
            profile.userImageUrl?.let { editor.putString(IMAGE_URL, it) }
            editor.apply()
        }
    }
}
