// Small replacement of the ToXSL Volley fork (com.toxsl.volley), handing the work on to com.android.volley 1.2.1.
package com.toxsl.volley;

/** A library request whose errors go to the fork's two-argument ErrorListener. */
public abstract class Request<T> extends com.android.volley.Request<T> {
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, null);
        this.errorListener = errorListener;
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(VolleyError.of(error), this);
        }
    }
}
