package app.helpers;

import com.telsaza.telsaza.utils.ServerHit;

/** ErrorResponseListener under the name its caller uses. */
public class ServerHitErrorListener extends ErrorResponseListener {
    public ServerHitErrorListener(ServerHit.ServerHitListener listener) {
        super(listener);
    }
}
