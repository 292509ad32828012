/*
 * Ends a comment delete started from the edit flow: the loading dialog is dismissed first, then a
 * toast reports success or failure. The page used for both toasts and strings is reached through
 * the chain of editCallback, its click listener, then the comments callback.
 */
package app.drawer;

import android.widget.Toast;

import app.dialogs.LoadingDialog;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.utils.ServerHit;

public class CommentDeleteCallback implements ServerHit.DeleteListener {
    public final EditCommentCallback editCallback;
    public final LoadingDialog loadingDialog;

    public CommentDeleteCallback(EditCommentCallback editCallback, LoadingDialog loadingDialog) {
        this.editCallback = editCallback;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResult(boolean b) {
        loadingDialog.dismiss();
        // Unlike DeleteCommentCallback, success here does not reload the page.
        if (b)
            Toast.makeText(editCallback.clickListener.commentsCallback.page, editCallback.clickListener.commentsCallback.page.getString(R.string.comment_deleted), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(editCallback.clickListener.commentsCallback.page, editCallback.clickListener.commentsCallback.page.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    }
}
