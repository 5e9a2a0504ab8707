// Small replacement of the ToXSL Volley fork (com.toxsl.volley), handing the work on to com.android.volley 1.2.1.
package com.toxsl.volley.toolbox;

import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/** Callbacks of SyncManager.sendToServer, all on the main thread. */
public interface SyncEventListner {
    void onSyncStart();

    void onSyncFinish();

    void onSyncFailure(VolleyError error, Request request);

    void onSyncSuccess(String controller, String action, boolean status, JSONObject json) throws JSONException;
}
