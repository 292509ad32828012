/*
 * Result listener for a confirmed comment delete: it dismisses the loading dialog first, then
 * toasts and reloads the page on success, and only toasts on failure. The page is reached through
 * the confirm listener, its click listener and the comments callback.
 */
package app.drawer;

import android.widget.Toast;

import app.dialogs.LoadingDialog;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.utils.ServerHit;

public class DeleteCommentCallback implements ServerHit.ResultListener {
    public final ConfirmDeleteCommentListener confirmListener;
    public final LoadingDialog loadingDialog;

    public DeleteCommentCallback(ConfirmDeleteCommentListener confirmListener, LoadingDialog loadingDialog) {
        this.confirmListener = confirmListener;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResult(boolean b) {
        loadingDialog.dismiss();
        if (b) {
            Toast.makeText(confirmListener.clickListener.commentsCallback.page, confirmListener.clickListener.commentsCallback.page.getString(R.string.comment_deleted), Toast.LENGTH_SHORT).show();
            // Only the success branch reloads; a failure leaves the page as shown.
            confirmListener.clickListener.commentsCallback.page.reloadPage();
        } else
            Toast.makeText(confirmListener.clickListener.commentsCallback.page, confirmListener.clickListener.commentsCallback.page.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    }
}
