// Stand-in for Volley's com.android.volley.Cache (the library is not served here). Nothing is
// cached; only the Entry type that Response.success takes is kept.
package com.android.volley;

import java.util.Map;

public interface Cache {

    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }
}
