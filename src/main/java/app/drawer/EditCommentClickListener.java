/*
 * Opens an edit dialog for one comment, prefilled with its current content. The dialog's layout
 * supplies the text field and two buttons. Submit is wired to SubmitCommentClickListener with the
 * field, the activity, an EditCommentCallback that links back to this listener, and the dialog;
 * cancel gets only the dialog. Back and outside taps do not close it.
 */
package app.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.models.CommentModel;
import com.telsaza.telsaza.others.CancelCommentClickListener;
import com.telsaza.telsaza.others.SubmitCommentClickListener;

public class EditCommentClickListener implements View.OnClickListener {
    public final CommentsLoadCallback commentsCallback;
    public final CommentModel comment;

    public EditCommentClickListener(CommentsLoadCallback commentsCallback, CommentModel comment) {
        this.commentsCallback = commentsCallback;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = commentsCallback.page.activity;
        String content = comment.getContent();
        EditCommentCallback callback = new EditCommentCallback(this);
        View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_comment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Enter Comment.");
        builder.setCancelable(false);
        builder.setView(dialogView);
        // The dialog is created before the buttons are wired because both listeners need the
        // dialog object; show comes last, after the text and listeners are in place.
        AlertDialog dialog = builder.create();
        EditText etComment = dialogView.findViewById(R.id.etComment);
        etComment.setText(content);
        Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(new SubmitCommentClickListener(etComment, activity, callback, dialog));
        btnCancel.setOnClickListener(new CancelCommentClickListener(dialog));
        dialog.show();
    }
}
