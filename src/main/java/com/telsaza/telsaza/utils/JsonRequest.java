package com.telsaza.telsaza.utils;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/** ServerRequest with a JSON body, under the name its caller uses. */
public class JsonRequest extends ServerRequest<String> {
    public JsonRequest(Context context, String url, JSONObject json, Object callback, int method, String requestUrl,
                       JSONObject body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, url, json, callback, method, requestUrl, body, listener, errorListener);
    }
}
