package com.telsaza.telsaza.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.helpers.AppConstants
import callbacks.TopicUpdateCallback
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.telsaza.telsaza.AnalyticsApplication
import com.telsaza.telsaza.helpers.NotificationHelper
import com.telsaza.telsaza.models.CommentModel
import com.telsaza.telsaza.models.ObjectModel
import com.telsaza.telsaza.models.QuestionAnswerModel
import com.telsaza.telsaza.models.TopicBody
import com.telsaza.telsaza.models.UserProfile
import com.telsaza.telsaza.models.db.NotificationModel
import network.RequestQueueProvider
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

/**
 * The app's way to the site server: Volley requests on the one app queue and the Retrofit `api`,
 * both signed with the stored user's token (AppSharedPrefs).
 */
class ServerHit {

    fun interface ResultListener { fun onResult(result: Boolean) }
    fun interface Callback : ResultListener
    fun interface DeleteListener : ResultListener

    /** body is the response body on success and the error text on failure. */
    fun interface ResponseListener { fun onResponse(success: Boolean, body: String?) }

    /** response is null on failure. */
    fun interface ResponseCallback { fun onResponse(response: String?) }

    /** A result that carries the server's answer parsed into a model; data is null on failure. */
    fun interface DataListener<T> { fun onResult(success: Boolean, data: T?) }
    fun interface QuestionPostListener : DataListener<QuestionAnswerModel>
    fun interface QuestionEditListener : DataListener<QuestionAnswerModel>
    fun interface AnswerEditListener : DataListener<QuestionAnswerModel>
    fun interface AnswerCallback : DataListener<ObjectModel>
    fun interface CommentsListener : DataListener<Array<CommentModel>>
    fun interface CommentListener : DataListener<CommentModel>
    fun interface ProfileResultCallback : DataListener<UserProfile>

    /** The shared handle most screens send through. */
    class Client {
        fun getHit(): ServerHit = getInstance()
        fun reset() = Companion.reset()
        fun enqueue(request: Request<*>, context: Context) = addToRequestQueue(request, context)
        fun send(request: Request<*>, context: Context) = addToRequestQueue(request, context)
        fun addRequest(request: Request<*>, context: Context) = addToRequestQueue(request, context)
    }

    private val context: Context get() = AnalyticsApplication.instance!!

    /** Retrofit service on the same root; every call carries the user's query parameters. */
    val api: ServerApi = Retrofit.Builder()
        .baseUrl(AppConstants.ROOT_URL)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val url = request.url().toString()
            val signed = url + (if (url.contains("?")) "&" else "?") + AppConstants.buildQuery(context)
            chain.proceed(request.newBuilder().url(signed).build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(MainThreadExecutor)
        .build()
        .create(ServerApi::class.java)

    /** GETs url + encodedId + "/?" + the user's query; the callback gets the body, or null on failure. */
    fun fetch(url: String, encodedId: String, callback: ResponseCallback) =
        get(url + encodedId + "/?" + AppConstants.buildQuery(context), callback)

    fun getCategoryPosts(url: String, encodedId: String, callback: ResponseCallback) = fetch(url, encodedId, callback)

    /** onResult(true) only when the server says the user has a paid subscription. */
    fun checkSubscription(listener: ResultListener) =
        get(AppConstants.SUBSCRIPTION_URL + AppConstants.buildQuery(context)) { response ->
            listener.onResult(response != null && JSONObject(response).optBoolean("paid"))
        }

    /** The body is a JSON array of topic groups. */
    fun getTopicSubscriptions(callback: ResponseCallback) =
        get(AppConstants.TOPICS_URL + "?" + AppConstants.buildQuery(context), callback)

    fun updateTopicSubscriptions(body: TopicBody, callback: TopicUpdateCallback) {
        val request = ServerRequest(context, AppConstants.TOPICS_URL, null, Request.Method.POST,
            AppConstants.TOPICS_URL, Gson().toJson(body),
            Response.Listener<String> { callback.onSuccess(it) },
            Response.ErrorListener { callback.onFail(errorText(it), it) })
        addToRequestQueue(request, context)
    }

    /** Stores the user's notifications through NotificationHelper, then runs onDone. */
    fun fetchNotifications(context: Context, onDone: () -> Unit) =
        get(AppConstants.NOTIFICATIONS_URL + AppConstants.buildQuery(context)) { response ->
            if (response != null) {
                val list = Gson().fromJson(response, Array<NotificationModel>::class.java).toList()
                NotificationHelper.saveNotifications(context, list)
                onDone()
            }
        }

    private fun get(url: String, callback: ResponseCallback) {
        val request = ServerRequest(context, url, null, Request.Method.GET, url, null,
            Response.Listener<String> { callback.onResponse(it) },
            Response.ErrorListener { callback.onResponse(null) })
        addToRequestQueue(request, context)
    }

    private object MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    companion object {
        private var instance: ServerHit? = null

        @JvmField
        val client = Client()

        @JvmStatic
        @Synchronized
        fun getInstance(): ServerHit = instance ?: ServerHit().also { instance = it }

        /** Builds the shared instance ahead of its first use. */
        @JvmStatic
        fun prepare() {
            getInstance()
        }

        /** Drops the shared instance, so the next use builds it afresh (new root, new user). */
        @JvmStatic
        @Synchronized
        fun reset() {
            instance = null
        }

        @JvmStatic
        fun send(request: Request<*>, context: Context) = addToRequestQueue(request, context)

        @JvmStatic
        fun addToRequestQueue(request: Request<*>, context: Context) {
            RequestQueueProvider.getInstance(context).add(request)
        }

        /** Sends an error report; nobody waits for its answer. */
        @JvmStatic
        fun reportError(context: Context, message: String, code: Int) {
            val body = JSONObject().put("message", message).put("code", code).toString()
            addToRequestQueue(ServerRequest(context, AppConstants.ERROR_REPORT_URL, null, Request.Method.POST,
                AppConstants.ERROR_REPORT_URL, body, Response.Listener<String> { }, Response.ErrorListener { }), context)
        }

        /** The server's error body when it sent one, else Volley's description of the failure. */
        @JvmStatic
        fun errorText(error: com.android.volley.VolleyError): String =
            error.networkResponse?.data?.let { String(it, Charsets.UTF_8) } ?: error.toString()
    }
}
