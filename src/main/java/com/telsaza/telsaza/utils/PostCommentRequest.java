/*
 * Turns body into JSON text with toString and gives ServerRequest the method, the requestUrl and
 * the CommentModel class, so the reply reaches the listener as a CommentModel; the comment edit
 * sends it as a PUT.
 */
package com.telsaza.telsaza.utils;

import android.content.Context;

import com.android.volley.Response;
import com.telsaza.telsaza.models.CommentModel;

import org.json.JSONObject;

/** Sends a JSON body and delivers the server's answer as a CommentModel. */
public class PostCommentRequest extends ServerRequest<CommentModel> {
    public PostCommentRequest(Context context, String url, JSONObject json, Object callback, int method, String requestUrl,
            JSONObject body, Response.Listener<CommentModel> listener, Response.ErrorListener errorListener) {
        super(context, method, requestUrl, body.toString(), CommentModel.class, listener, errorListener);
    }
}
