// Stand-in for Volley's com.android.volley.error.NoConnectionError (the library is not served
// here): no reply at all (connection refused, unknown host, broken connection).
package com.android.volley.error;

public class NoConnectionError extends VolleyError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
