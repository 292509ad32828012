package helpers;

import com.telsaza.telsaza.utils.ServerHit;

/** AnswerErrorListener under the name its caller uses. */
public class AskErrorListener extends AnswerErrorListener {
    public AskErrorListener(ServerHit.DataListener<?> listener) {
        super(listener);
    }
}
