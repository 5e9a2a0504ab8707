// Small replacement of the ToXSL Volley fork (com.toxsl.volley), handing the work on to com.android.volley 1.2.1.
package com.toxsl.volley;

import com.android.volley.Cache;

/** Thin wrapper of a started library queue. */
public class RequestQueue {
    private final com.android.volley.RequestQueue queue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        this.queue = queue;
    }

    public Cache getCache() {
        return queue.getCache();
    }

    public <T> com.android.volley.Request<T> add(com.android.volley.Request<T> request) {
        return queue.add(request);
    }
}
