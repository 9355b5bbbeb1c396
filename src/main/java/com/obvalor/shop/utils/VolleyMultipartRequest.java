/*
 * Builds the whole multipart body in memory when Volley asks for it: getParams supplies the text
 * parts and subclasses override getByteData for the file parts. Both are called during getBody, so
 * values captured when the request was created are what gets sent. Every part is separated by the
 * boundary fixed for this request and the body ends with the closing boundary.
 */
package com.obvalor.shop.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A Volley request sending multipart/form-data: the text fields of getParams and the files of
 * getByteData. The raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Fixed per instance, so the content type header and the body always use the same boundary.
     */
    private final String boundary = "shop" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The file parts, keyed by part name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returning null writes no file parts, so a request without an override sends only text
        // fields.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Charset utf8 = Charset.forName("UTF-8");
        try {
            // getParams from Volley's Request returns null unless overridden, and that case is
            // skipped.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are sent as empty parts instead of throwing.
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    bos.write((TWO_HYPHENS + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END
                            + LINE_END
                            + value + LINE_END).getBytes(utf8));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // Each file part is headers, a blank line, the raw bytes and a line end; a
                    // null content gives a part with an empty body. For "file" with "a.jpg" and
                    // image/jpeg the part starts with the boundary line, then Content-Disposition
                    // with name "file" and filename "a.jpg", then Content-Type image/jpeg.
                    bos.write((TWO_HYPHENS + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"" + LINE_END
                            + "Content-Type: " + part.type + LINE_END
                            + LINE_END).getBytes(utf8));
                    if (part.content != null) {
                        bos.write(part.content);
                    }
                    bos.write(LINE_END.getBytes(utf8));
                }
            }
            // The closing boundary has two hyphens after it, which ends the multipart body.
            bos.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes(utf8));
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream do not do I/O, but the write signature declares
            // IOException, so it is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // A null cache entry keeps the reply out of Volley's cache, and the response is passed on
        // without any parsing.
        return Response.success(response, null);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // The listener receives the raw response; UploadUtil reads the URL from its data bytes.
        listener.onResponse(response);
    }

    /**
     * One file part: its file name, its bytes and its MIME type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
