package helpers;

import com.telsaza.telsaza.utils.ServerHit;

/** AnswerResponseListener under the name its caller uses. */
public class AskResponseListener<T> extends AnswerResponseListener<T> {
    public AskResponseListener(ServerHit.DataListener<T> listener) {
        super(listener);
    }
}
