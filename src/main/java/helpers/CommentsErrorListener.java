package helpers;

import com.telsaza.telsaza.utils.ServerHit;

/** AnswerErrorListener under the name its caller uses. */
public class CommentsErrorListener extends AnswerErrorListener {
    public CommentsErrorListener(ServerHit.DataListener<?> listener) {
        super(listener);
    }
}
