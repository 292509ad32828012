package helpers;

import com.telsaza.telsaza.utils.ServerHit;

/** AnswerResponseListener under the name its caller uses. */
public class CommentsResponseListener<T> extends AnswerResponseListener<T> {
    public CommentsResponseListener(ServerHit.DataListener<T> listener) {
        super(listener);
    }
}
