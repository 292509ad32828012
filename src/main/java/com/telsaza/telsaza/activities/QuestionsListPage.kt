/*
 * Shows questions fetched from a server page by page in a ListView and loads the next page when
 * the user scrolls to the bottom. onCreate wires up the list and adapter and asks for the first
 * page. loadQuestions then sends a Volley request for either the first page or the meta.next link
 * of the last response. Each response is appended to items and copied into QuestionAdapter through
 * updateAdapter. onScroll and lastScrollEnd let each new list end start one request. A broadcast
 * receiver, registered in onResume and removed in onPause, refreshes the notification badge.
 */
package com.telsaza.telsaza.activities

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.telsaza.grammar.R
import com.telsaza.telsaza.helpers.NotificationHelper
import com.telsaza.telsaza.models.ObjectModel
import com.telsaza.telsaza.models.QuestionModel
import com.telsaza.telsaza.models.RemConfigModel
import com.telsaza.telsaza.models.ToolbarOption
import app.helpers.AppConstants
import helpers.ConstURL
import app.helpers.ImageLoader
import app.navigation.dialogs.HomeIcon
import app.navigation.dialogs.WebViewConfigurator
import network.RequestQueueProvider
import requests.TextRequest
import app.util.ActivityRefUtils
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Acts as its own scroll listener so that onScroll can trigger paging.
 */
class QuestionsListPage : BaseActivity(), AbsListView.OnScrollListener {
    var listView: ListView? = null
    var questionAdapter: QuestionAdapter? = null
    var activity: Activity? = null
    /**
     * Holds the last parsed response. Its meta.next and meta.totalCount drive paging and the
     * scroll messages, and each response replaces it.
     */
    var questionModel: QuestionModel? = null

    /**
     * Every question loaded so far, across all pages. It grows only by addAll and is cleared once
     * in onCreate. The adapter sees it only through the copies made by updateAdapter.
     */
    val items: MutableList<ObjectModel> = ArrayList()
    var defaultCallback: app.callbacks.Callback<*> = object : app.callbacks.Callback<Any?>() {

    }

    var coordinatorView: View? = null
    /**
     * The list end (firstVisibleItem + visibleItemCount) at which the last page was requested, so
     * that the same end is not requested twice.
     */
    var lastScrollEnd: Int = 0

    /**
     * Exposes notificationReceiver through the property declared by BaseActivity.
     */
    override val pushReceiver: BroadcastReceiver get() {
        return notificationReceiver
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_list_page)

        activity = this
        coordinatorView = findViewById(R.id.coordinatorlayout)
        listView = findViewById<View>(R.id.listQuestions) as ListView
        listView!!.setOnScrollListener(this)

        HomeIcon().show(this)

        questionAdapter = QuestionAdapter(this)
        listView?.adapter = questionAdapter

        // This indefinite snackbar stays until a later snackbar from the response or error handler
        // takes its place.
        if (coordinatorView != null) {
            Snackbar.make(
                coordinatorView!!,
                getString(R.string.loading_questions),
                Snackbar.LENGTH_INDEFINITE
            ).show()
        }
        // Starts from an empty list, so the first loadQuestions call takes the first-page branch.
        items.clear()
        questionAdapter?.notifyDataSetChanged()
        loadQuestions()

    }

    /**
     * Requests one page: the first page while nothing is loaded, and otherwise the page named by
     * meta.next of the last response. Each call adds one request to the shared Volley queue, and
     * the results arrive on the listeners below.
     */
    fun loadQuestions() {
        val requestQueue = RequestQueueProvider.getInstance(activity)
        var URL: String?
        if (questionModel == null || items.size == 0) {
            val appContext = applicationContext
            Log.d(
                ConstURL.logTag,
                "URL HIT: " + ConstURL.QUESTIONS_URL + ConstURL.getUrlParams(appContext) + "&limit=10"
            )
            // Only the first page carries the limit and search parameters. Later pages use
            // ROOT_URL followed by the next link from the previous response.
            URL =
                (ConstURL.QUESTIONS_URL
                        + ConstURL.getUrlParams(appContext)
                        + "&limit=10"
                        // narrowed to the home search box's query, when it gave one
                        + (intent.getStringExtra("search")?.let { "&search=" + URLEncoder.encode(it, "UTF-8") } ?: ""))
        } else URL = (AppConstants.ROOT_URL + questionModel?.meta?.next)
        // The topic parameter is appended to both the first-page URL and the next-page URL.
        val request: Request<*> = TextRequest(
            Request.Method.GET, URL + "&topic=44",
            object : Response.Listener<JSONObject> {

                override fun onResponse(response: JSONObject) {
                    val gson = Gson()
                    // Each response replaces questionModel, which moves meta.next forward for the
                    // following call.
                    questionModel = gson.fromJson(response.toString(), QuestionModel::class.java)
                    Log.d(ActivityRefUtils.tagOf(this), "get Questions" +
                            " response: " + response)

                    if (questionModel != null) {
                        if (questionModel!!.objects != null) {
                            val size = questionModel?.objects?.size ?: 0
                            if (size > 0) {
                                // Pages are appended, not replaced, so items holds every page
                                // loaded so far. A null or empty objects list adds nothing.
                                questionModel?.objects?.let {
                                    items.addAll(it)
                                }
                            }
                        }
                    }

                    // Pushes a fresh copy of items into the adapter and redraws the list.
                    updateAdapter(
                        this@QuestionsListPage,
                        items,
                        selectedFilters
                    )
                    coordinatorView?.let {
                        Snackbar.make(
                            it,
                            "Done.",
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }

                }
            }, object : Response.ErrorListener {
                // questionModel and items stay as they were. lastScrollEnd is cleared, so reaching
                // the same end again requests the page again.
                override fun onErrorResponse(error: VolleyError) {
                    lastScrollEnd = 0
                    if (coordinatorView != null) {
                        Snackbar.make(
                            coordinatorView!!,
                            getString(R.string.something_went_wrong),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show()
                    Log.e(ActivityRefUtils.tagOf(this), error.toString())
                }
            })
        // Volley waits 30 seconds for a response and makes no retry, so a slow or failed page goes
        // straight to the error listener.
        request.setRetryPolicy(
            DefaultRetryPolicy(
                30000,
                0,
                1.0f
            )
        )
        requestQueue.add(request)
    }

    inner class QuestionAdapter(var context: Context) : BaseAdapter() {
        /**
         * A snapshot assigned by updateAdapter. It shadows the activity's items, so it changes
         * only when updateAdapter sets a new list.
         */
        var items: List<ObjectModel> = ArrayList()

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = true

        /**
         * Binds a row, reusing convertView when the list offers one and inflating question_item
         * otherwise. Every text, WebView and listener is set again on each call, so a recycled row
         * never keeps the data or click targets of the question it showed before.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView

            if (view == null) {
                val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(R.layout.question_item, parent, false)
            }

            val imgPosterProfilePic = view!!.findViewById<View>(R.id.imgPosterProfilePic) as ImageView
            val questionModel = items[position]
            ImageLoader().load(
                this@QuestionsListPage, questionModel.authorImage,
                imgPosterProfilePic
            )
            val tvLabel = view.findViewById<View>(R.id.tvlabel) as TextView
            tvLabel.visibility=View.GONE
            (view.findViewById<View>(R.id.txtPosterName) as TextView).text = questionModel.authorName
            (view.findViewById<View>(R.id.txtPostDate) as TextView).text = questionModel.date

            val questionWebView = view.findViewById<View>(R.id.webViewPageQuestion) as WebView
            view.findViewById<View>(R.id.progressBarTop)
            val llTop = view.findViewById<View>(R.id.llTop) as ViewGroup

            WebViewConfigurator.configure(questionWebView)

            // The question HTML is wrapped between the configurator's header and footer before it
            // is loaded into the WebView.
            val sb = StringBuilder()
            WebViewConfigurator.appendHeader(sb)
            sb.append(questionModel.content)
            WebViewConfigurator.appendFooter(sb)

            questionWebView.webViewClient = object : WebViewClient() {}

            questionWebView.loadDataWithBaseURL(
                "https://www.questions.example/", sb
                    .toString(), "text/html", "UTF-8", null
            )

            val linearLayout =
                view.findViewById<LinearLayout>(R.id.layoutAttachments)
            linearLayout.visibility = View.GONE

            // Tapping the row and tapping btnAnswer both open QuestionPage with the question id.
            // Only writeAnswer differs: false here, true for the button.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(context, QuestionPage::class.java)
                    intent.putExtra("id", questionModel.id)
                    intent.putExtra("writeAnswer", false)
                    context.startActivity(intent)
                }
            })

            val btnAnswer = view.findViewById<Button>(R.id.btnAnswer)
            btnAnswer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(context, QuestionPage::class.java)
                    intent.putExtra("id", questionModel.id)
                    intent.putExtra("writeAnswer", true)
                    context.startActivity(intent)
                }
            })

            val btnShare = view.findViewById<Button>(R.id.btnShare)
            btnShare.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Shares a plain-text link built from the question id through the system
                    // chooser.
                    val shareBody =
                        "https://www.questions.example/question/" + questionModel.id + "/"
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.type = "text/plain"
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    startActivity(Intent.createChooser(sharingIntent, "Share with"))
                }
            })
            return view
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, for example when registration
     * failed in onResume. The catch lets onPause carry on.
     */
    override fun onPause() {
        super.onPause()
        try {
            unregisterReceiver(notificationReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // The receiver is registered only while the activity is in the foreground, because
            // onPause removes it.
            val intentFilter = IntentFilter("com.telsaza.grammarPUSH_BROADCAST")
            registerReceiver(notificationReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * When a push broadcast arrives, reloads the notification badge from the database, but only if
     * the remote config puts the notification option in the toolbar.
     */
    var notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val tvNotificationBadge = notificationBadge
            val activeToolbarOption = RemConfigModel.instance.getToolbarOption()
            if (activeToolbarOption == ToolbarOption.NOTIFICATION) {
                NotificationHelper.loadNotificationsFromDBAndDisplay(tvNotificationBadge)
            }
        }
    }

    /**
     * While this stays null, updateAdapter copies all loaded items into the adapter.
     */
    var selectedFilters: Map<String, Boolean>? = null
    override fun onScrollStateChanged(absListView: AbsListView?, scrollState: Int) {

    }

    /**
     * Starts loading the next page when the last row becomes visible.
     */
    override fun onScroll(
        absListView: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        when (absListView?.getId()) {
            R.id.listQuestions -> {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Example: with 10 items and 4 rows visible from row 6, 6 + 4 == 10, so
                    // lastScrollEnd becomes 10 and one request starts. Later callbacks at that
                    // same end are ignored until a new page raises totalItemCount to 20. An empty
                    // list reports 0 == 0, which the starting value 0 skips, leaving the first
                    // request to onCreate.
                    if (lastScrollEnd != firstVisibleItem + visibleItemCount) {
                        Log.d("Last", "Last")
                        lastScrollEnd = firstVisibleItem + visibleItemCount
                        var totalCount = questionModel?.meta?.totalCount ?: 0
                        val nextUrl = questionModel?.meta?.next

                        // No next link means the server has no more pages, so only the total is
                        // shown.
                        if (nextUrl==null) {
                            Snackbar.make(
                                findViewById(R.id.coordinatorlayout),
                                getString(R.string.all_questions_loaded) + " " + totalCount + "/" + totalCount,
                                Snackbar.LENGTH_LONG
                            ).show()
                        } else {
                            // Shows the page size capped at the total. Limit 10 with totalCount 35
                            // gives 10/35, and with totalCount 7 gives 7/7. Without meta, the
                            // limit falls back to 10 and the total to 0.
                            val count = questionModel?.meta?.limit ?: 10
                            val message = getString(R.string.loading_more_questions) +
                                    " " + (if (count>totalCount) totalCount else count) +
                                    "/" + totalCount
                            Snackbar.make(
                                findViewById(R.id.coordinatorlayout),
                                message , Snackbar.LENGTH_INDEFINITE
                            ).show()
                            loadQuestions()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Replaces the adapter's list and redraws it. The items argument is only checked for null;
         * the rows themselves come from act.items. Copying into a new list keeps later addAll
         * calls on act.items from changing what the adapter holds until the next update.
         */
        @JvmStatic
        fun updateAdapter(
            act: QuestionsListPage,
            items: List<ObjectModel>?,
            selectedfilter: Map<String, Boolean>?
        ) {
            if (act.questionAdapter != null) {
                act.questionAdapter!!.items = if (items == null) {
                    ArrayList()
                } else if (selectedfilter == null) {
                    ArrayList(act.items)
                } else {
                    var isAnyFilterSelected = false
                    // Example: {a=false, b=true} sets the flag, while an empty map or an all-false
                    // map keeps every item.
                    for ((_, isSelected) in selectedfilter) {
                        if (isSelected) isAnyFilterSelected = true
                    }
                    if (!isAnyFilterSelected) {
                        ArrayList(act.items)
                    } else {
                        // an active filter leaves the list empty
                        ArrayList()
                    }
                }
            }
            if (act.questionAdapter != null) {
                act.questionAdapter!!.notifyDataSetChanged()
            }
        }
    }
}
