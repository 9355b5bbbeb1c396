// Stand-in for Volley's com.android.volley.toolbox.Volley (the library is not served here): makes
// a request queue; all queues share one pool of worker threads.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
