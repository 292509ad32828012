package app.helpers;

import com.android.volley.Response;
import com.telsaza.telsaza.utils.ServerHit;

/** Hands the answer text to a ServerHit.ResponseListener as a success. */
public class SuccessCallback<T> implements Response.Listener<T> {
    private final ServerHit.ResponseListener listener;

    public SuccessCallback(ServerHit.ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(T response) {
        listener.onResponse(true, response == null ? null : response.toString());
    }
}
