/*
 * A Volley success listener paired with ErrorResponseListener: the response body is ignored, and
 * any delivered answer is reported as onResult(true).
 */
package app.helpers;

import com.android.volley.Response;
import com.telsaza.telsaza.utils.ServerHit;

/** Tells a yes/no listener that the request succeeded. */
public class SuccessResponseListener<T> implements Response.Listener<T> {
    private final ServerHit.ResultListener listener;

    public SuccessResponseListener(ServerHit.ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(T response) {
        listener.onResult(true);
    }
}
