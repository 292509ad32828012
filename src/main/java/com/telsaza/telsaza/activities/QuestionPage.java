/*
 * Shows one question and its answers, and lets the user post a new answer. onCreate reads the
 * question id from the intent, binds the views and queues a GET for the question, whose result
 * goes to QuestionLoadListener or QuestionErrorListener. addAnswers builds one answer_item view
 * per model: it renders the answer HTML in a WebView, shows edit and delete only on the user's own
 * answers, and queues a comments request for each answer. A posted answer is sent as JSON; on
 * success the returned answer goes through the same addAnswers path. A RESULT_OK for request code
 * 4 or 5 restarts the page through reloadPage.
 */
package com.telsaza.telsaza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import android.text.TextUtils;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.models.ObjectModel;
import com.telsaza.telsaza.models.RemConfigModel;
import com.telsaza.telsaza.utils.PostAnswerRequest;
import com.telsaza.telsaza.utils.ServerHit;

import requests.JsonFetchRequest;
import network.RequestQueueProvider;
import requests.TextRequest;

import helpers.AnswerErrorListener;
import helpers.AnswerResponseListener;
import app.helpers.AppSharedPrefs;
import helpers.CommentsErrorListener;
import helpers.CommentsResponseListener;
import helpers.ConstURL;
import app.helpers.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import permissions.PermissionHandler;
import permissions.PermissionDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

import app.drawer.CommentsLoadCallback;
import app.drawer.DeleteAnswerClickListener;
import app.drawer.EditAnswerClickListener;
import app.drawer.PostCommentClickListener;
import app.drawer.QuestionErrorListener;
import app.drawer.QuestionLoadListener;
import app.drawer.ScrollDownRunnable;

import app.navigation.dialogs.RichEditorHelper;
import app.navigation.dialogs.WebViewConfigurator;

import com.android.volley.RequestQueue;

import rating.AppRaterHelper;

public class QuestionPage extends BaseActivity {

    public final String TAG = "QuestionPage";
    /**
     * Set to this in onCreate. addAnswers and the requests it builds reach the activity through
     * this field.
     */
    public Activity activity;

    public RichEditor editor;

    public WebView questionWebView;

    public Button answerButton, shareButton, submitAnswerButton;

    public TextView posterName, postDate, numAnswersText, connectionText;

    public LinearLayout writeAnswerLayout, answersLayout;
    public View parentLayout;
    public ViewGroup connectionLayout;

    /**
     * Read from the "id" extra and 0 when that extra is absent. reloadPage passes it on to the new
     * instance.
     */
    public int questionId;
    public ImageView posterProfilePic;
    public FrameLayout progressBarFrame;
    public ProgressBar progressBar;

    public RichEditorHelper richEditorHelper;


    /**
     * Declared as the interface, but onRequestPermissionsResult casts it to PermissionDispatcher,
     * so it must stay that type.
     */
    public PermissionHandler permissionHandler = new PermissionDispatcher();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_page);
        activity = this;
        questionId = getIntent().getIntExtra("id", 0);
        boolean writeAnswer = getIntent().getBooleanExtra("writeAnswer", false);

        progressBarFrame = findViewById(R.id.progressBarFrame);
        progressBar = findViewById(R.id.progressBar);
        // Tints the indeterminate spinner with the theme colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_IN);
        posterProfilePic = findViewById(R.id.imgPosterProfilePic);
        posterName = findViewById(R.id.txtPosterName);
        connectionText = findViewById(R.id.tvQuestionConnection);
        connectionLayout = findViewById(R.id.llQuestionConnection);
        postDate = findViewById(R.id.txtPostDate);
        questionWebView = findViewById(R.id.webViewQuestion);
        LinearLayout attachmentsLayout = findViewById(R.id.layoutAttachments);
        ImageButton swipeLeftButton = findViewById(R.id.btnSwipeLeft);
        ImageButton swipeRightButton = findViewById(R.id.btnSwipeRight);
        ImageView attachmentImageView = findViewById(R.id.imgAttachment);
        answerButton = findViewById(R.id.btnAnswer);
        shareButton = findViewById(R.id.btnShare);
        numAnswersText = findViewById(R.id.txtNumAnswers);
        answersLayout = findViewById(R.id.layoutAnswers);

        writeAnswerLayout = findViewById(R.id.layoutWriteAnswer);
        EditText answerEditText = findViewById(R.id.editWriteAnswer);
        submitAnswerButton = findViewById(R.id.btnSubmitAnswer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Starts the network load before the editor is bound further down. The editor is only read
        // when submit is tapped, not during the load.
        getAndShowQuestionAndAnswers(questionId);


        submitAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String answerHtmlContent = editor.getHtml();

                // TextUtils.isEmpty treats both null and "" as empty, so an editor that was never
                // typed in is caught here too.
                if (TextUtils.isEmpty(answerHtmlContent)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.answer_cant_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button stays disabled until the callback answers, so a second tap can't
                // post the same answer twice.
                submitAnswerButton.setEnabled(false);

                // post answer to questionId
                final JSONObject answerJson = new JSONObject();
                try {
                    answerJson.put("content", answerHtmlContent);
                    String name = AppSharedPrefs.getInstance(getApplicationContext()).getUserName();
                    answerJson.put("author", name);
                    // The question id goes into the body as a string, not a number.
                    answerJson.put("question", Integer.toString(questionId));
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException WTF??");
                }
                Log.d(TAG, answerJson.toString());

                ServerHit.Companion serverHit = ServerHit.Companion;
                serverHit.getInstance();
                // Both branches give the button back and hide the write form. Only success appends
                // the returned answer and clears the editor.
                ServerHit.AnswerCallback answerCallback = new ServerHit.AnswerCallback() {
                    @Override
                    public void onResult(boolean success, ObjectModel answerObj) {
                        if (success) {
                            submitAnswerButton.setEnabled(true);
                            writeAnswerLayout.setVisibility(View.GONE);
                            List<ObjectModel> answersList = new ArrayList<>(1);
                            // The one returned answer is wrapped in a one-item list so addAnswers
                            // can be reused to render it.
                            answersList.add(answerObj);
                            addAnswers(QuestionPage.this, answersList);
                            editor.setHtml("");
                        } else {
                            // The button is given back, so the answer can be posted again.
                            submitAnswerButton.setEnabled(true);
                            writeAnswerLayout.setVisibility(View.GONE);
                        }
                    }
                };
                Log.d(ConstURL.logTag, "URL HIT: " + ConstURL.postAnswerUrl);
                String postAnswerUrl = ConstURL.postAnswerUrl;
                // The response and error listeners both wrap answerCallback, so the button is
                // re-enabled on either path.
                serverHit.addToRequestQueue(new PostAnswerRequest(activity, postAnswerUrl, answerJson, answerCallback,
                        Request.Method.POST, postAnswerUrl, answerJson, new AnswerResponseListener<>(answerCallback),
                        new AnswerErrorListener(answerCallback)), activity);

            }
        });

        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll is posted to the ScrollView rather than run at once, so it runs after
                // the call that shows the form returns.
                writeAnswerLayout.setVisibility(View.VISIBLE);
                ((ScrollView) findViewById(R.id.scrollView)).post(new ScrollDownRunnable(QuestionPage.this));
            }
        });

        parentLayout = findViewById(R.id.parentLayoutViewGroup);


        editor = findViewById(R.id.editor);

        richEditorHelper = new RichEditorHelper();

        // init needs editor and parentLayout, so it must stay after both lookups.
        richEditorHelper.init(this, editor, parentLayout, permissionHandler);
    }

    /**
     * Builds the URL as question base + id + "/?" + params. For example, id 42 gives base + "42/?"
     * + params.
     */
    private void getAndShowQuestionAndAnswers(int questionId) {

        progressBarFrame.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        String url = ConstURL.getQuestionUrl() + Integer.toString(questionId) + "/?" + ConstURL.getUrlParams(getApplicationContext());
        Log.d(TAG, "getAndShowQuestionAndAnswers: QuestionUrl = " + url);

        Request questionRequest = new TextRequest(Request.Method.GET, url, new QuestionLoadListener(this), new QuestionErrorListener(this));

        RequestQueue q = RequestQueueProvider.getInstance(activity);
        // 30000 ms timeout, 0 retries and a 1.0 backoff multiplier, so the request is tried once
        // and gives up after 30 seconds.
        questionRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        q.add(questionRequest);
    }


    /**
     * Appends to answersLayout without clearing it, so passing the same answers twice shows them
     * twice. An empty list adds nothing.
     */
    public static void addAnswers(final QuestionPage context, List<ObjectModel> answersList) {

        ObjectModel answerObj;
        View answerLayout;

        for (int i = 0; i < answersList.size(); i++) {
            answerObj = answersList.get(i);

            LayoutInflater layoutInflater = LayoutInflater.from(context.activity);
            // Inflated with a null parent and attached later with addView, once all its parts are
            // filled.
            answerLayout = layoutInflater.inflate(R.layout.answer_item, null);

            ((TextView) answerLayout.findViewById(R.id.txtPosterName)).setText(answerObj.getAuthorName());
            ((TextView) answerLayout.findViewById(R.id.txtPostDate)).setText(answerObj.getPostDate());


            boolean isOwnAnswer;
            // getAuthorId is unboxed with intValue, so an answer with a null author id throws
            // here.
            isOwnAnswer = answerObj.getAuthorId().intValue() == AppSharedPrefs.getInstance(context.activity).getUserId();
            // Only the author's own answers keep edit and delete; on other answers both buttons
            // are hidden.
            if (isOwnAnswer) {
                ((Button) answerLayout.findViewById(R.id.btnEdit)).setOnClickListener(new EditAnswerClickListener(context, answerObj));
                ((Button) answerLayout.findViewById(R.id.btnDelete)).setOnClickListener(new DeleteAnswerClickListener(context, answerObj));
            } else {
                ((Button) answerLayout.findViewById(R.id.btnEdit)).setVisibility(View.GONE);
                ((Button) answerLayout.findViewById(R.id.btnDelete)).setVisibility(View.GONE);
            }

            WebView webViewAnswer = answerLayout.findViewById(R.id.webViewAnswer);

            WebViewConfigurator.configure(webViewAnswer);

            StringBuilder s = new StringBuilder();
            // The answer HTML sits between appendHeader and appendFooter, so every answer is rendered in
            // the same wrapper.
            WebViewConfigurator.appendHeader(s);
            s .append(answerObj.getContent());
            WebViewConfigurator.appendFooter(s);
            // Loaded with a fixed base URL, so relative links and images in the answer HTML
            // resolve against that site.
            webViewAnswer.loadDataWithBaseURL("https://www.tutorsite.example/", s.toString(), "text/html", "UTF-8", null);

            new ImageLoader().loadImage( context, answerObj.getProfilePicUrl(), (ImageView) answerLayout.findViewById(R.id.imgAnswerPosterProfilePic));


            ((Button) answerLayout.findViewById(R.id.btnSubmitComment)).setOnClickListener(
                    new PostCommentClickListener(context, answerLayout, answerObj));

            /* load the comments of this answer */
            ServerHit.Companion serverHit = ServerHit.Companion;
            serverHit.getInstance();
            // Queues one comments GET per answer. The URL is commentsUrl + params + "&answer_id="
            // + id, so id 7 ends in "&answer_id=7". The logged URL above leaves out the answer_id
            // part.
            int answerId = answerObj.getAnswerId();
            // The callback holds this answer's layout, so each answer's comments land in its own
            // view.
            CommentsLoadCallback commentsCallback = new CommentsLoadCallback(context, answerLayout, answerObj);
            Log.d(ConstURL.logTag, "URL HIT: " + ConstURL.commentsUrl + ConstURL.getUrlParams(context));
            String commentsUrl = ConstURL.commentsUrl + ConstURL.getUrlParams(context) + "&answer_id=" + String.valueOf(answerId);
            serverHit.addToRequestQueue(new JsonFetchRequest(Request.Method.GET, commentsUrl,
                    new CommentsResponseListener<>(commentsCallback), new CommentsErrorListener(commentsCallback)), context);

            context.answersLayout.addView(answerLayout);
        }
    }


    /**
     * Finishes this instance and starts a fresh one with the same id. The writeAnswer extra is not
     * passed, so the new page reads it as false.
     */
    public final void reloadPage() {
        finish();
        Intent intent = new Intent(this, QuestionPage.class);
        intent.putExtra("id", questionId);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor helper sees every result first, before the reload checks below.
        richEditorHelper.handleActivityResult(requestCode, resultCode, data, this, editor);
        if (resultCode == Activity.RESULT_OK) {
            // Request codes 4 and 5 both reload, and only when the result is RESULT_OK.
            if (requestCode == 4) {
                reloadPage();
            } else if (requestCode == 5) {
                reloadPage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is dispatched first, and the rating check runs after it.
        getOnBackPressedDispatcher().onBackPressed();
        SharedPreferences appRaterPreferences = getSharedPreferences("apprater", Context.MODE_PRIVATE);
        long launch_count = appRaterPreferences.getLong("launch_count", 0);

        // Strictly greater: with a minimum of 5, the dialog first shows at a launch count of 6.
        if (launch_count > RemConfigModel.instance.getMinLaunchesForRating()) {
            // The shared helper is created lazily the first time it is needed.
            if( AppRaterHelper.instance == null){
                AppRaterHelper.instance = new AppRaterHelper(null);
            }
            AppRaterHelper.instance.showRateDialog(this,null);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ((PermissionDispatcher) permissionHandler).dispatch(requestCode, permissions, grantResults);
    }
}
