/*
 * Runs one rich-text editor screen that either posts a new question or sends an edited question or
 * answer to the server, depending on a mode read from the intent in onCreate. onCreate wires the
 * views, stores the mode and any prefilled HTML in fields, and may show the app rater. The submit
 * listener reads those fields only when clicked, so values assigned later in onCreate are the ones
 * it uses. A click builds one JSON body from the editor and intent extras, shows a loading dialog,
 * and queues a request on ServerHit's shared client. The matching result listener then dismisses
 * the dialog and opens another screen, returns a result, or shows an error toast.
 */
package com.telsaza.telsaza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.models.QuestionAnswerModel;
import com.telsaza.telsaza.models.RemConfigModel;
import com.telsaza.telsaza.utils.AnswerEditRequest;
import com.telsaza.telsaza.utils.QuestionEditRequest;
import com.telsaza.telsaza.utils.QuestionPostRequest;
import com.telsaza.telsaza.utils.ServerHit;

import helpers.AnswerErrorListener;
import helpers.AnswerResponseListener;
import app.helpers.AppConstants;
import app.helpers.AppSharedPrefs;
import helpers.AskErrorListener;
import helpers.AskResponseListener;
import app.helpers.ConfirmDialog;
import helpers.EditErrorListener;
import helpers.EditResponseListener;

import app.navigation.dialogs.RichEditorHelper;

import network.NetworkUtils;

import permissions.PermissionHandler;
import permissions.PermissionDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs.LoadingDialog;

import rating.AppRaterHelper;
import rating.AppRaterListener;

import logging.IntLogger;
import logging.Logger;

import jp.wasabeef.richeditor.RichEditor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity allows the user to ask questions
 * After a successful question post, the activity redirects the user to the posted question
 * <p>
 * This activity can be executed in 1-of-3 modes, chosen by the EDIT_DELETE_TYPE extra
 * 1. Ask a new question
 * 2. Edit a question
 * 3. Edit an Answer
 */
public class AskQuestionActivity extends BaseActivity {
    public static final int DEFAULT_ID = 0;
    public final String logTag = AskQuestionActivity.class.getSimpleName();

    public Button submitButton;
    public View parentLayout;
    public RichEditor editor;
    public RichEditorHelper editorHelper;
    /**
     * Compared against "ASK_NEW_QUESTION", "EDIT_QUESTION" and "EDIT_ANSWER". Whenever the intent
     * has extras, onCreate overwrites it, falling back to "ASK_NEW_QUESTION" when the
     * EDIT_DELETE_TYPE key is absent.
     */
    public String editDeleteType = "ASK_NEW_QUESTION";
    /**
     * Existing HTML from the QUESTION_HTML extra. It is loaded into the editor in both edit modes,
     * including when an answer is edited.
     */
    public String questionHtml;
    public Activity activity;
    public PermissionHandler permissionHandler;
    /**
     * -1 matches the "Select Topic" entry of topicIds.
     */
    public int selectedTopicId = -1;
    /**
     * When true, the request body carries no topics array.
     */
    public boolean comingFromPost = false;

    public Map<String, Integer> topicIds;
    public Spinner topicSpinner;

    /**
     * Created here rather than in onCreate so it already exists when onCreate hands it to the
     * editor helper, and so onRequestPermissionsResult can cast it back to PermissionDispatcher.
     */
    public AskQuestionActivity() {
        permissionHandler = new PermissionDispatcher();
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_ask_question_page);

        this.activity = this;

        if (getIntent().hasExtra("COMING_FROM_POST")) {
            comingFromPost = getIntent().getBooleanExtra("COMING_FROM_POST", false);
        } else {
            comingFromPost = false;
        }

        submitButton = findViewById(R.id.btnSubmitQuestion);

        topicSpinner = findViewById(R.id.spinnerTopic);

        // LinkedHashMap keeps insertion order, so the list built from keySet lines up with the
        // spinner positions used in the listener.
        topicIds = new LinkedHashMap<>();

        topicIds.put("Select Topic", -1);
        topicIds.put("Maths", 42);
        topicIds.put("", 43);
        topicIds.put("English", 44);


        //setup spinner
        final List<String> topicNames = new ArrayList<>(topicIds.keySet());
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, topicNames);
        topicSpinner.setAdapter(dataAdapter);

        topicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same ordered key list. For example, position 0 gives
                // "Select Topic" and id -1, and position 3 gives "English" and id 44.
                String selectedItem = topicNames.get(position);
                selectedTopicId = topicIds.get(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The spinner stays hidden in every mode, and the request body below builds its topics
        // from a fixed path rather than from selectedTopicId.
        topicSpinner.setVisibility(View.GONE);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked before anything else, so an offline click never reads the editor or
                // shows the loading dialog.
                if (!NetworkUtils.isNetworkAvailable(AskQuestionActivity.this)) {
                    ConfirmDialog.showInfo(AskQuestionActivity.this, getString(R.string.no_internet), getString(R.string.no_internet_saved_post_message), getString(R.string.show_all_saved), getString(R.string.dismiss), false, null);
                    return;
                }

                // The editor field is assigned later in onCreate; this listener only reads it on
                // click, after onCreate has finished.
                String html = editor.getHtml();

                // If layout has no content, give a toast accordingly
                if (TextUtils.isEmpty(html)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_question),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each of the three result listeners below calls dismiss() as its first step;
                // nothing else closes this dialog.
                final LoadingDialog dialog = new LoadingDialog(23);
                dialog.show(AskQuestionActivity.this, null, null);

                // One body serves all three modes, and a field is added only when its extra
                // exists. For example, an intent with POST_ID 7 and no CATEGORY_ID yields content,
                // author and post_id 7, plus topics unless coming from a post.
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("content", html);
                    // The author is the user id saved in AppSharedPrefs.
                    jsonBody.put("author", AppSharedPrefs.getInstance(getApplicationContext()).getUserId());

                    if (getIntent().hasExtra("POST_ID")) {
                        jsonBody.put("post_id", getIntent().getIntExtra("POST_ID", -1));
                    }
                    if (getIntent().hasExtra("CATEGORY_ID")) {
                        jsonBody.put("category_id", getIntent().getIntExtra("CATEGORY_ID", -1));
                    }
                    if (getIntent().hasExtra("POST_NAME")) {
                        jsonBody.put("post_name", getIntent().getStringExtra("POST_NAME"));
                    }
                    // Only in EDIT_ANSWER mode is the answer's question id sent, and it goes as a
                    // string: extra id 12 becomes "12".
                    if ("EDIT_ANSWER".equals(editDeleteType) && getIntent().hasExtra("id")) {
                        jsonBody.put("question", "" + getIntent().getIntExtra("id", -1));
                    }
                    if (!comingFromPost) {
                        // Builds a one-element JSON array holding the string "/api/v1/topic/44/".
                        jsonBody.put("topics", new JSONArray("[\"" + "/api/v1/topic/" + 44 + "/" + "\"]"));
                    }
                } catch (JSONException e) {
                    Log.e(logTag, "");
                }

                Log.d(logTag, jsonBody.toString());
                // REST implementation

                if (editDeleteType != null) {
                    // On success, the created question's id opens QuestionPage with writeAnswer
                    // false. This screen then finishes, so pressing back does not return to the
                    // filled editor.
                    if (editDeleteType.equals("ASK_NEW_QUESTION")) {
                        ServerHit.Client client = ServerHit.client;
                        client.getHit();
                        Activity currentActivity = AskQuestionActivity.this.activity;
                        ServerHit.QuestionPostListener listener = new ServerHit.QuestionPostListener() {
                            @Override
                            public void onResult(boolean success, QuestionAnswerModel questionAnswerModel) {
                                dialog.dismiss();
                                if (success) {
                                    final Intent questionPageIntent = new Intent(getApplicationContext(), QuestionPage.class);
                                    questionPageIntent.putExtra("id", questionAnswerModel.getId());
                                    questionPageIntent.putExtra("writeAnswer", false);
                                    AskQuestionActivity.this.startActivity(questionPageIntent);
                                    Toast.makeText(AskQuestionActivity.this.activity, AskQuestionActivity.this.getString(R.string.question_posted), Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(AskQuestionActivity.this.activity, AskQuestionActivity.this.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                        String url = AppConstants.getAskQuestionUrl();
                        // The url and body are passed twice in the constructor. Both wrapper
                        // listeners are built around the same listener.
                        client.enqueue(new QuestionPostRequest(currentActivity, url, jsonBody, listener, Request.Method.POST, url, jsonBody,
                                new AskResponseListener<>(listener), new AskErrorListener(listener)), currentActivity);
                    } else if (editDeleteType.equals("EDIT_QUESTION")) {
                        // When EDIT_QUESTION_ID is absent or -1, no request is queued.
                        int questionId = getIntent().getExtras().getInt("EDIT_QUESTION_ID", -1);
                        IntLogger.log("onClick: QuestionID: ", questionId, logTag);
                        if (questionId != -1) {

                            ServerHit.Client client = ServerHit.client;
                            // In this mode only, the ServerHit instance is also handed to the
                            // request.
                            ServerHit serverHit = client.getHit();
                            Activity currentActivity = AskQuestionActivity.this.activity;

                            ServerHit.QuestionEditListener listener = new ServerHit.QuestionEditListener() {
                                @Override
                                public void onResult(boolean success, QuestionAnswerModel questionAnswerModel) {
                                    dialog.dismiss();
                                    if (success) {
                                        // setResult comes before finish so the caller receives
                                        // RESULT_OK with the updated question's id.
                                        setResult(Activity.RESULT_OK, new Intent().putExtra("", questionAnswerModel.getId()));
                                        finish();
                                        Toast.makeText(AskQuestionActivity.this.activity, AskQuestionActivity.this.getString(R.string.question_updated), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(AskQuestionActivity.this.activity, AskQuestionActivity.this.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            Logger.log(new StringBuilder("URL HIT: "), AppConstants.EDIT_QUESTION_URL, AppConstants.TAG);
                            // The id is appended with a trailing slash and sent with PUT; id 17
                            // gives EDIT_QUESTION_URL + "17/".
                            String url = AppConstants.EDIT_QUESTION_URL + questionId + "/";
                            client.enqueue(new QuestionEditRequest(serverHit, currentActivity, url, jsonBody, listener, Request.Method.PUT, url, jsonBody,
                                    new EditResponseListener<>(listener), new EditErrorListener(listener)), currentActivity);
                        }
                    } else if (editDeleteType.equals("EDIT_ANSWER")) {
                        // The answer id comes from ANSWER_ID, separate from the id extra that
                        // names the answer's question in the body.
                        int answerId = getIntent().getExtras().getInt("ANSWER_ID", -1);
                        IntLogger.log("onClick: AnswerID: ", answerId, logTag);
                        if (answerId != -1) {

                            ServerHit.Client client = ServerHit.client;
                            client.getHit();
                            Activity currentActivity = AskQuestionActivity.this.activity;

                            ServerHit.AnswerEditListener listener = new ServerHit.AnswerEditListener() {
                                @Override
                                public void onResult(boolean success, QuestionAnswerModel answerModel) {
                                    dialog.dismiss();
                                    if (success) {
                                        // As with question edits, the result is set before finish,
                                        // here carrying the answer's id.
                                        setResult(Activity.RESULT_OK, new Intent().putExtra("", answerModel.getId()));
                                        finish();
                                        Toast.makeText(AskQuestionActivity.this.activity, AskQuestionActivity.this.getString(R.string.answer_updated), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(AskQuestionActivity.this.activity, AskQuestionActivity.this.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            Logger.log(new StringBuilder("URL HIT: "), AppConstants.EDIT_ANSWER_URL, AppConstants.TAG);
                            // Answer 5 gives EDIT_ANSWER_URL + "5/", sent with PUT.
                            String url = AppConstants.EDIT_ANSWER_URL + answerId + "/";
                            client.enqueue(new AnswerEditRequest(currentActivity, url, jsonBody, listener, Request.Method.PUT, url, jsonBody,
                                    new AnswerResponseListener<>(listener), new AnswerErrorListener(listener)), currentActivity);

                        }
                    }

                }
            }
        });


        parentLayout = findViewById(R.id.parentLayoutViewGroup);

        editor = findViewById(R.id.editor);
        editorHelper = new RichEditorHelper();
        // The helper gets this activity, the editor, the parent layout and the shared permission
        // handler. Activity results are passed back to it in onActivityResult.
        editorHelper.init(this, editor, parentLayout, permissionHandler);

        final TextView headingTextView = findViewById(R.id.tvAskYourQuestion);

        // With no extras at all, the field default "ASK_NEW_QUESTION" and a null questionHtml stay
        // in place.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without the extra, the screen asks a new question
            editDeleteType = extras.getString("EDIT_DELETE_TYPE", "ASK_NEW_QUESTION");
            questionHtml = extras.getString("QUESTION_HTML", null);
        }

        // Both edit modes prefill the editor with questionHtml. Any other mode string leaves the
        // layout's heading and an empty editor.
        if (editDeleteType != null) {
            if (editDeleteType.equals("EDIT_QUESTION")) {
                ((TextView) findViewById(R.id.tvAskYourQuestion)).setText(R.string.edit_question);
                editor.setHtml(questionHtml);
            } else if (editDeleteType.equals("EDIT_ANSWER")) {
                ((TextView) findViewById(R.id.tvAskYourQuestion)).setText(R.string.edit_answer);
                editor.setHtml(questionHtml);
            } else if (editDeleteType.equals("ASK_NEW_QUESTION")) {
                headingTextView.setText(R.string.ask_your_question);
            }
        } else {
            ((TextView) findViewById(R.id.tvAskYourQuestion)).setText(R.string.ask_your_question);
        }

        SharedPreferences prefs = AppSharedPrefs.getInstance(this).prefs;
        prefs.getInt("ASK_A_QUESTION_COUNT", 0);

        RemConfigModel config = RemConfigModel.INSTANCE;

        // The rater appears only when enabled in the remote config and the "launch_count" under
        // the "apprater" preferences is strictly greater than the configured count. A count of 6
        // against 5 shows it; 5 against 5 does not.
        if (config.isAppRaterEnabled()) {
            SharedPreferences appRaterPreferences = this.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            long count = appRaterPreferences.getLong("launch_count", 0);
            if (count > config.getAppRaterLaunchCount()) {
                // Created lazily and kept in a static field, so later screens reuse the same
                // instance.
                if (AppRaterHelper.instance == null) {
                    AppRaterHelper.instance = new AppRaterHelper(null);
                }
                AppRaterHelper.instance.show(this, new AppRaterListener() {
                    @Override
                    public void onRatingDone() {
                        // After rating, ASK_A_QUESTION_COUNT is reset to 0. This local editor
                        // shadows the RichEditor field inside the callback.
                        SharedPreferences.Editor editor = AppSharedPrefs.getInstance(AskQuestionActivity.this).prefs.edit();
                        editor.putInt("ASK_A_QUESTION_COUNT", 0);
                        editor.apply();
                    }
                });
            }
        }


    }

    @Override
    public void onPostCreate(Bundle st) {
        super.onPostCreate(st);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, together with this activity and the editor.
        editorHelper.handleActivityResult(requestCode, resultCode, data, this, editor);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ((PermissionDispatcher) permissionHandler).dispatch(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Ask before discarding unsaved content
        if (editor != null && !TextUtils.isEmpty(editor.getHtml())) {

            // Yes hands the press to the back dispatcher, and No leaves the screen and its content
            // as they are. Null or empty editor content skips the dialog entirely.
            ConfirmDialog.ConfirmListener confirmListener = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    getOnBackPressedDispatcher().onBackPressed();
                }

                @Override
                public void onCancel() {
                }
            };

            ConfirmDialog.showConfirm(this, getString(R.string.changes_discard_message), getString(R.string.yes),
                    getString(R.string.no), confirmListener);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

}
