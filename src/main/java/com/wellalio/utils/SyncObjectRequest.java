/*
 * Sends one JSON request per call through a Volley queue that is shared across the process, to a
 * base URL from string resources with the given path appended. A BaseActivity context gets a
 * progress dialog for the length of the call. Both callbacks pass the path and the result to the
 * listener, then stop the dialog if the activity is still running. The listener is read when a
 * response arrives, so it can be set after the call as long as that happens before the reply. The
 * context and URL are instance fields that each call overwrites.
 */
package com.wellalio.utils;

import android.content.Context;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.toxsl.volley.AuthFailureError;
import com.toxsl.volley.Request;
import com.toxsl.volley.RequestQueue;
import com.toxsl.volley.Response;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.JsonObjectRequest;
import com.toxsl.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncObjectRequest {
    private Context context;
    private String URL;
    private OnSuccessListner onSuccessListner;
    /**
     * Static so every instance adds to one queue; it is created at most once.
     */
    private static RequestQueue sharedQueue;

    public void SyncObjectRequestMethod(String url, Context context, int getOrPost, JSONObject paramsMap) {
        this.context = context;
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startProgressDialog();
        }
        // Both callbacks report the URL of the call that issued them.
        URL = url;
        final String requestUrl = url;
        // One RequestQueue is shared by all calls.
        if (sharedQueue == null) {
            // Built from the application context so the shared queue holds no reference to the
            // activity that made the first call.
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        RequestQueue queue =
                sharedQueue;

        // getOrPost is passed straight through as the Volley method code, and paramsMap becomes
        // the JSON body.
        JsonObjectRequest obreq = new JsonObjectRequest(getOrPost, context.getString(R.string.london_api_url) + url,
                paramsMap,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (onSuccessListner != null) {
                            onSuccessListner.onSuccess(requestUrl, response);
                        }
                        // The dialog is stopped only for a BaseActivity that is not finishing; the
                        // listener has already been told either way.
                        if (!(SyncObjectRequest.this.context instanceof BaseActivity)
                                || ((BaseActivity) SyncObjectRequest.this.context).isFinishing()) {
                            return;
                        }
                        ((BaseActivity) SyncObjectRequest.this.context).stopProgressDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, Request request) {
                if (onSuccessListner != null) {
                    onSuccessListner.onFailure(requestUrl, error);
                }

                if (!(SyncObjectRequest.this.context instanceof BaseActivity)
                        || ((BaseActivity) SyncObjectRequest.this.context).isFinishing()) {
                    return;
                }
                ((BaseActivity) SyncObjectRequest.this.context).stopProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds one fixed header to every request.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };
        // Clearing the cache before each add means an earlier cached response is never served for
        // this request.
        queue.getCache().clear();
        queue.add(obreq);
    }

    /**
     * Gets the request path, not the full URL, together with either the parsed JSON body or the
     * Volley error.
     */
    public interface OnSuccessListner {
        public void onFailure(String url, VolleyError volleyError);

        public void onSuccess(String url, JSONObject jsonObject);
    }

    public void setOnSuccessListner(OnSuccessListner onSuccessListner) {
        this.onSuccessListner = onSuccessListner;
    }

}
