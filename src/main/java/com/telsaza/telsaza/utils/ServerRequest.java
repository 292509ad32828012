package com.telsaza.telsaza.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

import app.helpers.AppSharedPrefs;

/**
 * A Volley request to the site server. It sends its JSON body (if any) with the signed-in user's
 * token and delivers the answer as its listener's type: the text itself (decoded by the response's
 * charset, ISO-8859-1 when none is named, as Volley's StringRequest does), a JSONObject, or a model
 * parsed by Gson. The other request classes are this one under the names their callers use.
 */
public class ServerRequest<T> extends Request<T> {

    private final String body;
    private final String token;
    private final Class<T> type;
    private Response.Listener<T> listener;

    protected ServerRequest(Context context, int method, String url, String body, Class<T> type,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.token = context == null ? null : AppSharedPrefs.getInstance(context).getToken();
        this.type = type;
        this.listener = listener;
    }

    /**
     * Callers name the url and their own callback first as well; the request goes to requestUrl
     * with the text body, and the answer text goes to listener.
     */
    @SuppressWarnings("unchecked")
    public ServerRequest(Context context, String url, Object callback, int method, String requestUrl,
                         String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(context, method, requestUrl, body, (Class<T>) String.class, listener, errorListener);
    }

    /** The same with a JSON body. */
    public ServerRequest(Context context, String url, JSONObject json, Object callback, int method,
                         String requestUrl, JSONObject body, Response.Listener<T> listener,
                         Response.ErrorListener errorListener) {
        this(context, url, callback, method, requestUrl, body.toString(), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        if (TextUtils.isEmpty(token)) return Collections.emptyMap();
        return Collections.singletonMap("Authorization", "Token " + token);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T result;
            if (type == String.class) {
                result = (T) new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } else {
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                result = type == JSONObject.class ? (T) new JSONObject(text) : new Gson().fromJson(text, type);
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        listener = null;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) listener.onResponse(response);
    }
}
