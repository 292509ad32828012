package helpers;

import com.telsaza.telsaza.utils.ServerHit;

import app.helpers.SuccessCallback;

/** SuccessCallback under the name its caller uses. */
public class ResponseSuccessListener<T> extends SuccessCallback<T> {
    public ResponseSuccessListener(ServerHit.ResponseListener listener) {
        super(listener);
    }
}
