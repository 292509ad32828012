package com.telsaza.telsaza.models

import com.google.gson.annotations.SerializedName

/** The profile fields the user can change, as sent to the server. */
class UserProfileModel(
    val email: String,
    val phone: String,
    @SerializedName("user_app") val userApp: String
)
