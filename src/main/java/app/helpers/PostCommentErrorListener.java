package app.helpers;

import com.telsaza.telsaza.utils.ServerHit;

import helpers.AnswerErrorListener;

/** AnswerErrorListener under the name its caller uses. */
public class PostCommentErrorListener extends AnswerErrorListener {
    public PostCommentErrorListener(ServerHit.DataListener<?> listener) {
        super(listener);
    }
}
