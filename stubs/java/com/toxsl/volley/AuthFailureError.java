// Small replacement of the ToXSL Volley fork (com.toxsl.volley), handing the work on to com.android.volley 1.2.1.
package com.toxsl.volley;

/** Subclass of the library's error so that getHeaders() overrides may declare it. */
public class AuthFailureError extends com.android.volley.AuthFailureError {
}
