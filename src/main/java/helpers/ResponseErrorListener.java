package helpers;

import com.telsaza.telsaza.utils.ServerHit;

import app.helpers.ErrorCallback;

/** ErrorCallback under the name its caller uses. */
public class ResponseErrorListener extends ErrorCallback {
    public ResponseErrorListener(ServerHit.ResponseListener listener) {
        super(listener);
    }
}
