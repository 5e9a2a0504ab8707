// Small replacement of the ToXSL Volley fork (com.toxsl.volley), handing the work on to com.android.volley 1.2.1.
package com.toxsl.volley.toolbox;

import android.content.Context;

import com.toxsl.volley.RequestQueue;

public class Volley {
    /** A started queue (disk cache, HurlStack), as com.android.volley.toolbox.Volley builds it. */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
    }
}
