package com.telsaza.telsaza.utils

import com.telsaza.telsaza.models.UserProfile
import com.telsaza.telsaza.models.UserProfileModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The signed-in user's account on the server (paths relative to AppConstants.ROOT_URL). */
interface ServerApi {
    @GET("api/v1/user/")
    fun getUserDetails(): Call<UserProfile>

    @GET("api/v1/user/")
    fun getProfile(): Call<UserProfile>

    @POST("api/v1/user/")
    fun updateProfile(@Body profile: UserProfileModel): Call<UserProfile>
}
