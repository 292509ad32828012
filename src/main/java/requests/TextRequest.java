package requests;

import com.android.volley.Response;
import com.telsaza.telsaza.utils.ServerRequest;

import org.json.JSONObject;

/** A GET whose listener receives the answer as a JSONObject. */
public class TextRequest extends ServerRequest<JSONObject> {
    public TextRequest(int method, String url, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(null, method, url, null, JSONObject.class, listener, errorListener);
    }
}
