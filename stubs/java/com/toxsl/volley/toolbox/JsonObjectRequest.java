// Small replacement of the ToXSL Volley fork (com.toxsl.volley), handing the work on to com.android.volley 1.2.1.
package com.toxsl.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.toxsl.volley.Request;
import com.toxsl.volley.Response;

import org.json.JSONObject;

import java.nio.charset.Charset;

/** Sends an optional JSON body and parses the reply as a JSON object. */
public class JsonObjectRequest extends Request<JSONObject> {
    private final String body;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body == null ? null : body.toString();
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return com.android.volley.Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
