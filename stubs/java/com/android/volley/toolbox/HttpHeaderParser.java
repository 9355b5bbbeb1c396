// Stand-in for Volley's com.android.volley.toolbox.HttpHeaderParser (the library is not served
// here): the body charset and the (never stored) cache entry of a reply.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        return entry;
    }

    /** The charset named in Content-Type, UTF-8 when none is named. */
    public static String parseCharset(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(h.getKey()) && h.getValue() != null) {
                    for (String param : h.getValue().split(";")) {
                        String[] pair = param.trim().split("=", 2);
                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                            return pair[1].trim();
                        }
                    }
                }
            }
        }
        return "UTF-8";
    }
}
