package helpers;

import com.android.volley.Response;
import com.telsaza.telsaza.utils.ServerHit;

/** Hands the model the request parsed to a ServerHit.DataListener as a success. */
public class AnswerResponseListener<T> implements Response.Listener<T> {
    private final ServerHit.DataListener<T> listener;

    public AnswerResponseListener(ServerHit.DataListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(T response) {
        listener.onResult(true, response);
    }
}
