package app.network;

import com.android.volley.Response;

import org.json.JSONObject;

/** requests.TextRequest under the name its caller uses. */
public class TextRequest extends requests.TextRequest {
    public TextRequest(int method, String url, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
