package helpers;

import com.telsaza.telsaza.utils.ServerHit;

/** AnswerErrorListener under the name its caller uses. */
public class EditErrorListener extends AnswerErrorListener {
    public EditErrorListener(ServerHit.DataListener<?> listener) {
        super(listener);
    }
}
