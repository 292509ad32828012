package helpers;

import com.telsaza.telsaza.utils.ServerHit;

/** AnswerResponseListener under the name its caller uses. */
public class EditResponseListener<T> extends AnswerResponseListener<T> {
    public EditResponseListener(ServerHit.DataListener<T> listener) {
        super(listener);
    }
}
