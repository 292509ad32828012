package app.drawer;

import com.telsaza.telsaza.others.AppRater;

// Callback handed to the comment edit dialog; keeps a link back to the listener that opened it
public class EditCommentCallback implements AppRater.EditCallback {
    /**
     * Lets result handlers such as CommentDeleteCallback reach the page through this listener.
     */
    public final EditCommentClickListener clickListener;

    public EditCommentCallback(EditCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
