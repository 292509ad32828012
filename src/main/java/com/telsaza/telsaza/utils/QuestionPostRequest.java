/*
 * Base for AnswerEditRequest and QuestionEditRequest: it turns body into its JSON text and asks
 * ServerRequest to parse the reply into a QuestionAnswerModel, using the given method and
 * requestUrl.
 */
package com.telsaza.telsaza.utils;

import android.content.Context;

import com.android.volley.Response;
import com.telsaza.telsaza.models.QuestionAnswerModel;

import org.json.JSONObject;

/** Sends a JSON body and delivers the server's answer as a QuestionAnswerModel. */
public class QuestionPostRequest extends ServerRequest<QuestionAnswerModel> {
    public QuestionPostRequest(Context context, String url, JSONObject json, Object callback, int method, String requestUrl,
            JSONObject body, Response.Listener<QuestionAnswerModel> listener, Response.ErrorListener errorListener) {
        super(context, method, requestUrl, body.toString(), QuestionAnswerModel.class, listener, errorListener);
    }
}
