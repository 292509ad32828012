/*
 * Turns body into JSON text with toString and gives ServerRequest the method, the requestUrl and
 * the ObjectModel class, so the listener receives the reply parsed into an ObjectModel.
 */
package com.telsaza.telsaza.utils;

import android.content.Context;

import com.android.volley.Response;
import com.telsaza.telsaza.models.ObjectModel;

import org.json.JSONObject;

/** Sends a JSON body and delivers the server's answer as a ObjectModel. */
public class PostAnswerRequest extends ServerRequest<ObjectModel> {
    public PostAnswerRequest(Context context, String url, JSONObject json, Object callback, int method, String requestUrl,
            JSONObject body, Response.Listener<ObjectModel> listener, Response.ErrorListener errorListener) {
        super(context, method, requestUrl, body.toString(), ObjectModel.class, listener, errorListener);
    }
}
