/*
 * Handles a tap on a comment's delete icon by showing a confirmation dialog that back or outside
 * taps cannot dismiss. Yes hands over to a ConfirmDeleteCommentListener built with this object,
 * which carries both the comment and the comments callback needed for the request. No only cancels
 * the dialog.
 */
package app.drawer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.models.CommentModel;

public class DeleteCommentClickListener implements View.OnClickListener {
    public final CommentsLoadCallback commentsCallback;
    public final CommentModel comment;

    public DeleteCommentClickListener(CommentsLoadCallback commentsCallback, CommentModel comment) {
        this.commentsCallback = commentsCallback;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(commentsCallback.page.activity);
        builder.setMessage(commentsCallback.page.getString(R.string.delete_promt));
        builder.setCancelable(false);
        DialogInterface.OnClickListener confirmListener = new ConfirmDeleteCommentListener(this);
        // The positive label is a literal string, while the message and the negative label come
        // from resources.
        builder.setPositiveButton("Yes", confirmListener);
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        builder.create().show();
    }

}
