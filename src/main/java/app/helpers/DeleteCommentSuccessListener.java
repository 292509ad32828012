package app.helpers;

import com.telsaza.telsaza.utils.ServerHit;

/** SuccessResponseListener under the name its caller uses. */
public class DeleteCommentSuccessListener<T> extends SuccessResponseListener<T> {
    public DeleteCommentSuccessListener(ServerHit.ResultListener listener) {
        super(listener);
    }
}
