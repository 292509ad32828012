/*
 * Runs when the user confirms a comment delete: it shows a loading dialog, resets the shared
 * ServerHit client and queues a POST request for the comment's delete URL. The result goes to a
 * DeleteCommentCallback, which holds this listener and the loading dialog so it can dismiss the
 * dialog and reach the page.
 */
package app.drawer;

import android.app.Activity;
import android.content.DialogInterface;

import app.dialogs.LoadingDialog;
import app.helpers.AppConstants;
import app.helpers.DeleteCommentErrorListener;
import app.helpers.DeleteCommentSuccessListener;
import logging.Logger;

import com.android.volley.Request;
import com.telsaza.telsaza.utils.DeleteCommentRequest;
import com.telsaza.telsaza.utils.ServerHit;

import org.json.JSONObject;

public class ConfirmDeleteCommentListener implements DialogInterface.OnClickListener {
    public ConfirmDeleteCommentListener(DeleteCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final DeleteCommentClickListener clickListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoadingDialog loadingDialog = new LoadingDialog(23);
        loadingDialog.show(clickListener.commentsCallback.page.activity, null, null);
        ServerHit.Client client = ServerHit.client;
        client.reset();
        Activity activity = clickListener.commentsCallback.page.activity;
        int commentId = clickListener.comment.getId();

        DeleteCommentCallback callback = new DeleteCommentCallback(this, loadingDialog);
        Logger.log(new StringBuilder("URL HIT: "), AppConstants.DELETE_COMMENT_URL, AppConstants.TAG);
        // The id is appended with a trailing slash, so id 42 gives the base URL followed by "42/";
        // the log line above carries only the base URL.
        String url = AppConstants.DELETE_COMMENT_URL + commentId + "/";
        client.addRequest(new DeleteCommentRequest(activity, url, callback, Request.Method.POST, url, new JSONObject().toString(),
                new DeleteCommentSuccessListener<>(callback), new DeleteCommentErrorListener(callback)), activity);
    }
}
