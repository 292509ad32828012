package com.telsaza.telsaza.models

import com.google.gson.annotations.SerializedName

/** The signed-in user's account as the server sends it (sign-in, user details, profile). */
class UserProfile {
    @SerializedName("user_id")
    var userId: Int? = null
    var token: String? = null
    var name: String? = null
    var email: String? = null
    var phone: String? = null
    var mobile: String? = null
    @SerializedName("user_app")
    var userApp: Int? = null
    @SerializedName("user_image_url")
    var userImageUrl: String? = null
}
