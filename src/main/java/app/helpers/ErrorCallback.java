/*
 * A Volley error listener that reports a failed request to a ServerHit.ResponseListener as false,
 * together with the text ServerHit.errorText builds from the error; it is the counterpart of
 * SuccessCallback.
 */
package app.helpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telsaza.telsaza.utils.ServerHit;

/** Hands the error text to a ServerHit.ResponseListener as a failure. */
public class ErrorCallback implements Response.ErrorListener {
    private final ServerHit.ResponseListener listener;

    public ErrorCallback(ServerHit.ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse(false, ServerHit.errorText(error));
    }
}
