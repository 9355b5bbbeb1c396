// Stand-in for Volley's com.android.volley.error.TimeoutError (the library is not served here):
// the connection or the reply timed out.
package com.android.volley.error;

public class TimeoutError extends VolleyError {

    public TimeoutError() {
    }
}
