/*
 * Posts a new comment on the shown item. It reads and trims the text from the view's editComment
 * field, and toasts and stops when the text is empty. Otherwise it disables the tapped view and
 * sends a POST with the content, the author id and the item id as a string. A loading dialog
 * covers the request; the inline listener dismisses it, then reloads the page on success, or
 * toasts an error and hides the page's answer-writing layout on failure.
 */
package app.drawer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.dialogs.LoadingDialog;
import app.helpers.AppConstants;
import app.helpers.AppSharedPrefs;
import app.helpers.PostCommentErrorListener;
import app.helpers.PostCommentSuccessListener;
import logging.Logger;

import com.android.volley.Request;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.QuestionPage;
import com.telsaza.telsaza.models.CommentModel;
import com.telsaza.telsaza.models.ObjectModel;
import com.telsaza.telsaza.utils.PostCommentRequest;
import com.telsaza.telsaza.utils.ServerHit;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentClickListener implements View.OnClickListener {
    public final QuestionPage page;
    public final View view;
    public final ObjectModel model;

    public PostCommentClickListener(QuestionPage page, View view, ObjectModel data) {
        this.page = page;
        this.view = view;
        this.model = data;
    }

    @Override
    public void onClick(View v) {
        EditText editComment = view.findViewById(R.id.editComment);
        // Trimming first means input made only of spaces counts as empty.
        String comment = editComment.getText().toString().trim();

        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(page.getApplicationContext(), page.getString(R.string.empty_comment), Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabling before the request keeps a second tap from queuing another post while this one
        // runs.
        v.setEnabled(false);

        if (comment.length() > 0) {
            JSONObject dataToServer = new JSONObject();
            try {
                dataToServer.put("content", comment);
                dataToServer.put("author", AppSharedPrefs.getInstance(page.getApplicationContext()).getUserId());
                // For an item with id 12 the body is {"content": text, "author": user id,
                // "type_id": "12"}, with the id sent as a string.
                dataToServer.put("type_id", Integer.toString(model.getId()));
            } catch (JSONException e) {
                // On a JSONException only a log line is written, and the request still goes out
                // with whatever fields were put.
                Log.e(page.TAG, "JSONException WTF??");
            }

            Log.d(page.TAG, dataToServer.toString());

            final LoadingDialog loadingDialog = new LoadingDialog(23);
            loadingDialog.show(page.activity, null, null);
            ServerHit.Client client = ServerHit.client;
            client.reset();
            Activity activity = page.activity;
            ServerHit.CommentListener callback = new ServerHit.CommentListener() {
                @Override
                public void onResult(boolean b, CommentModel data) {
                    loadingDialog.dismiss();
                    if (b) page.reloadPage();
                    else {
                        Toast.makeText(page.activity, page.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        page.writeAnswerLayout.setVisibility(View.GONE);
                    }
                }
            };
            Logger.log(new StringBuilder("URL HIT: "), AppConstants.POST_COMMENT_URL, AppConstants.TAG);
            // Unlike the delete URLs, this one gets no id appended; the item is named in the body
            // instead.
            String url = AppConstants.POST_COMMENT_URL;
            client.addRequest(new PostCommentRequest(activity, url, dataToServer, callback, Request.Method.POST, url, dataToServer,
                    new PostCommentSuccessListener<>(callback), new PostCommentErrorListener(callback)), activity);
        }
    }
}
