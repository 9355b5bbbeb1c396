// Stand-in for Volley's com.android.volley.error.AuthFailureError (the library is not served
// here): declared by Request.getHeaders/getParams/getBody.
package com.android.volley.error;

public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }
}
