/*
 * A Volley error listener for callers that only need to know whether a request worked: the error
 * itself is dropped and onResult receives false.
 */
package app.helpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telsaza.telsaza.utils.ServerHit;

/** Tells a yes/no listener that the request failed. */
public class ErrorResponseListener implements Response.ErrorListener {
    private final ServerHit.ResultListener listener;

    public ErrorResponseListener(ServerHit.ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResult(false);
    }
}
