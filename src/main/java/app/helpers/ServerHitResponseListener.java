package app.helpers;

import com.telsaza.telsaza.utils.ServerHit;

/** SuccessResponseListener under the name its caller uses. */
public class ServerHitResponseListener<T> extends SuccessResponseListener<T> {
    public ServerHitResponseListener(ServerHit.ServerHitListener listener) {
        super(listener);
    }
}
