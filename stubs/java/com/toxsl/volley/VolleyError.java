// Small replacement of the ToXSL Volley fork (com.toxsl.volley), handing the work on to com.android.volley 1.2.1.
package com.toxsl.volley;

/** A com.android.volley.VolleyError that wraps the library's error (see getCause()) and keeps its networkResponse. */
public class VolleyError extends com.android.volley.VolleyError {
    public VolleyError(Throwable cause) {
        super(cause instanceof com.android.volley.VolleyError ? ((com.android.volley.VolleyError) cause).networkResponse : null);
        initCause(cause);
    }

    @Override
    public String getMessage() {
        Throwable c = getCause();
        return c == null ? null : c.getMessage() != null ? c.getMessage() : c.toString();
    }

    static VolleyError of(com.android.volley.VolleyError e) {
        return e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
    }
}
