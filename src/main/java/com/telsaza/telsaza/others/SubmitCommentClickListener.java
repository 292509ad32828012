/*
 * Handles the edit dialog's submit button. It trims the text, closes the dialog, shows a loading
 * dialog and queues one request on the shared ServerHit client. Empty text sends a POST with an
 * empty JSON object to the delete URL. Any other text sends a PUT of {"content": text}, and the
 * reply toasts and reloads the QuestionPage on success or toasts an error on failure. The callback
 * must reach both the comment and the page through its clickListener field.
 */
package com.telsaza.telsaza.others;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.QuestionPage;
import com.telsaza.telsaza.models.CommentModel;
import com.telsaza.telsaza.utils.DeleteCommentRequest;
import com.telsaza.telsaza.utils.PostCommentRequest;
import com.telsaza.telsaza.utils.ServerHit;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs.LoadingDialog;
import app.drawer.CommentDeleteCallback;
import app.drawer.EditCommentCallback;
import app.helpers.AppConstants;
import app.helpers.DeleteCommentErrorListener;
import app.helpers.DeleteCommentSuccessListener;
import app.helpers.PostCommentErrorListener;
import app.helpers.PostCommentSuccessListener;

/**
 * Submit button of the comment edit dialog. The edited text replaces the comment on the server
 * and the page reloads to show it. Text emptied out deletes the comment instead, through
 * CommentDeleteCallback.
 */
public class SubmitCommentClickListener implements View.OnClickListener {
    public final EditText etComment;
    public final Activity activity;
    public final EditCommentCallback callback;
    public final Dialog dialog;

    public SubmitCommentClickListener(EditText etComment, Activity activity, EditCommentCallback callback, Dialog dialog) {
        this.etComment = etComment;
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimming first makes text of only spaces count as empty, so "   " deletes the comment
        // instead of saving blanks.
        String comment = etComment.getText().toString().trim();
        int commentId = callback.clickListener.comment.getId();
        // The edit dialog closes before the request is queued, so only the loading dialog stays up
        // while the request runs.
        dialog.dismiss();
        final LoadingDialog loadingDialog = new LoadingDialog(23);
        loadingDialog.show(activity, null, null);
        ServerHit.Client client = ServerHit.client;

        if (TextUtils.isEmpty(comment)) {
            CommentDeleteCallback deleteCallback = new CommentDeleteCallback(callback, loadingDialog);
            // For commentId 42 this gives DELETE_COMMENT_URL followed by "42/"; the trailing slash
            // is part of the path.
            String url = AppConstants.DELETE_COMMENT_URL + commentId + "/";
            client.addRequest(new DeleteCommentRequest(activity, url, deleteCallback, Request.Method.POST, url, new JSONObject().toString(),
                    new DeleteCommentSuccessListener<>(deleteCallback), new DeleteCommentErrorListener(deleteCallback)), activity);
            // Returning here keeps the delete path from also sending the PUT below.
            return;
        }

        JSONObject dataToServer = new JSONObject();
        try {
            dataToServer.put("content", comment);
        } catch (JSONException e) {
            // A failed put is only logged, and the PUT below still goes out with whatever the
            // object holds.
            Log.e(AppConstants.TAG, "comment edit: " + e);
        }
        // Read once, before the listener is built, so the listener uses this page for its toasts
        // and the reload.
        final QuestionPage page = callback.clickListener.commentsCallback.page;
        ServerHit.CommentListener listener = new ServerHit.CommentListener() {
            @Override
            public void onResult(boolean success, CommentModel data) {
                // Dismissed first on either outcome, so the loading dialog closes whichever answer
                // arrives.
                loadingDialog.dismiss();
                if (success) {
                    Toast.makeText(page, page.getString(R.string.questions_comment_updated), Toast.LENGTH_SHORT).show();
                    page.reloadPage();
                } else {
                    Toast.makeText(page, page.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The comment is replaced with PUT on its own URL.
        String url = AppConstants.POST_COMMENT_URL + commentId + "/";
        client.addRequest(new PostCommentRequest(activity, url, dataToServer, listener, Request.Method.PUT, url, dataToServer,
                new PostCommentSuccessListener<>(listener), new PostCommentErrorListener(listener)), activity);
    }
}
