package app.helpers;

import com.telsaza.telsaza.utils.ServerHit;

/** ErrorResponseListener under the name its caller uses. */
public class DeleteCommentErrorListener extends ErrorResponseListener {
    public DeleteCommentErrorListener(ServerHit.ResultListener listener) {
        super(listener);
    }
}
