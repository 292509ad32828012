package com.telsaza.telsaza.utils;

import android.content.Context;

import com.android.volley.Response;
import com.telsaza.telsaza.models.QuestionAnswerModel;

import org.json.JSONObject;

/** QuestionPostRequest under the name its caller uses, which also hands over the ServerHit in use. */
public class QuestionEditRequest extends QuestionPostRequest {
    public QuestionEditRequest(ServerHit serverHit, Context context, String url, JSONObject json, Object callback,
                               int method, String requestUrl, JSONObject body,
                               Response.Listener<QuestionAnswerModel> listener, Response.ErrorListener errorListener) {
        super(context, url, json, callback, method, requestUrl, body, listener, errorListener);
    }
}
