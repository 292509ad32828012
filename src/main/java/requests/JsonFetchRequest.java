package requests;

import com.android.volley.Response;
import com.telsaza.telsaza.models.CommentModel;
import com.telsaza.telsaza.utils.ServerRequest;

/** A GET whose listener receives the answer as an array of comments. */
public class JsonFetchRequest extends ServerRequest<CommentModel[]> {
    public JsonFetchRequest(int method, String url, Response.Listener<CommentModel[]> listener,
                            Response.ErrorListener errorListener) {
        super(null, method, url, null, CommentModel[].class, listener, errorListener);
    }
}
