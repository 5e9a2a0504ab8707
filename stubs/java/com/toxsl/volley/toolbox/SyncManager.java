// Small replacement of the ToXSL Volley fork (com.toxsl.volley), handing the work on to com.android.volley 1.2.1.
package com.toxsl.volley.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.toxsl.volley.Request;
import com.toxsl.volley.RequestQueue;
import com.toxsl.volley.Response;
import com.toxsl.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends app API calls to baseUrl + url (GET without params, POST form or multipart with them), with the
 * stored login token in the "auth_code" header, and reports to a SyncEventListner on the main thread
 * (a fragment's reply only while the fragment is still added).
 */
public class SyncManager {
    private static final String TAG = "SyncManager";
    private static final String PREFS = "toxsl_volley_sync";
    private static final String KEY_AUTH = "auth_code";

    private final Context context;
    private final String baseUrl;
    private RequestQueue queue;

    public SyncManager(Context context, String baseUrl) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored login token, or null when logged out. */
    public String getLoginStatus() {
        return prefs().getString(KEY_AUTH, null);
    }

    /** Stores the login token; null logs out. */
    public void setLoginStatus(String authCode) {
        SharedPreferences.Editor editor = prefs().edit();
        (authCode == null ? editor.remove(KEY_AUTH) : editor.putString(KEY_AUTH, authCode)).apply();
    }

    public boolean sendToServer(final String url, RequestParams params, final SyncEventListner listener) {
        listener.onSyncStart();
        final byte[] body;
        final String type = params == null ? null : params.contentType();
        try {
            body = params == null ? null : params.body();
        } catch (IOException e) {
            Log.e(TAG, "cannot build the body of " + url, e);
            listener.onSyncFailure(new VolleyError(e), null);
            listener.onSyncFinish();
            return false;
        }
        final String auth = getLoginStatus();
        JsonObjectRequest request = new JsonObjectRequest(
                params == null ? com.android.volley.Request.Method.GET : com.android.volley.Request.Method.POST,
                baseUrl + url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        // a screen closed meanwhile no longer takes its reply (its request goes with it)
                        if (listener instanceof android.support.v4.app.Fragment && !((android.support.v4.app.Fragment) listener).isAdded()) {
                            listener.onSyncFinish();
                            return;
                        }
                        String[] path = json.optString("url", url).split("\\?")[0].split("/");
                        try {
                            listener.onSyncSuccess(path.length > 1 ? path[1] : "", path.length > 2 ? path[2] : "",
                                    json.optInt("status") == 200, json);
                        } catch (JSONException e) {
                            Log.e(TAG, "onSyncSuccess failed for " + url, e);
                        } finally {
                            listener.onSyncFinish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error, Request request) {
                        Log.e(TAG, "request failed: " + url, error);
                        try {
                            listener.onSyncFailure(error, request);
                        } finally {
                            listener.onSyncFinish();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (auth != null) {
                    headers.put(KEY_AUTH, auth);
                }
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return type != null ? type : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        synchronized (this) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
        }
        queue.add(request);
        return true;
    }
}
