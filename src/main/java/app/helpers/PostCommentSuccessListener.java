package app.helpers;

import com.telsaza.telsaza.utils.ServerHit;

import helpers.AnswerResponseListener;

/** AnswerResponseListener under the name its caller uses. */
public class PostCommentSuccessListener<T> extends AnswerResponseListener<T> {
    public PostCommentSuccessListener(ServerHit.DataListener<T> listener) {
        super(listener);
    }
}
