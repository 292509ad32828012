/*
 * A pass-through subclass of ServerRequest that forwards all its constructor arguments unchanged;
 * the body is sent as the given string and the reply reaches the listener as a String.
 */
package com.telsaza.telsaza.utils;

import android.content.Context;

import com.android.volley.Response;

/** ServerRequest under the name its caller uses. */
public class DeleteSolutionRequest extends ServerRequest<String> {
    public DeleteSolutionRequest(Context context, String url, Object callback, int method, String requestUrl, String body,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, url, callback, method, requestUrl, body, listener, errorListener);
    }
}
