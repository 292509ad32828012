/*
 * Adapts Volley's error callback to a DataListener, discarding the error itself.
 */
package helpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telsaza.telsaza.utils.ServerHit;

/** Tells a ServerHit.DataListener that the request failed (no model). */
public class AnswerErrorListener implements Response.ErrorListener {
    private final ServerHit.DataListener<?> listener;

    public AnswerErrorListener(ServerHit.DataListener<?> listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The data is null on every failure, so listeners must check success before using it.
        listener.onResult(false, null);
    }
}
