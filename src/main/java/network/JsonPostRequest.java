/*
 * Fixes ServerRequest's result type to String, so the listener gets the raw reply text, while the
 * caller still chooses the HTTP method.
 */
package network;

import com.android.volley.Response;
import com.telsaza.telsaza.utils.ServerRequest;

/** A GET whose listener receives the answer text. */
public class JsonPostRequest extends ServerRequest<String> {
    public JsonPostRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(null, method, url, null, String.class, listener, errorListener);
    }
}
