/*
 * Turns local files into stored URLs on the backend and removes stored files again. uploadFile
 * builds one multipart request per file and picks JPEG or MP4 handling by whether the file's
 * header decodes as an image. The batch methods pass their paths to uploadAll, which chains
 * uploadFile calls so that each starts only after the previous one succeeded and the URL list
 * keeps the path order. The product and store methods put their optional single images first and
 * take their URLs off the front of that list. Deletes are separate JSON posts judged by the
 * reply's success flag.
 */
package com.obvalor.shop.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.social.model.AssetModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads local files to the backend's file storage and deletes stored files. Each file is one
 * multipart POST to api/upload (string parts type and id, file part file) answered with its URL.
 * Several files go one after another, in order. Listeners are called on the main thread.
 */
public class UploadUtil {

    private static final String UPLOAD_URL = "http://api.shop.example/api/upload";
    private static final String DELETE_URL = "http://api.shop.example/api/upload/delete";

    /**
     * What an upload is for; sent as its lower-case name in the type part.
     */
    public enum UploadType {
        PROFILE,
        ARTICLE,
        LIVE,
        PAYMENT,
        PRODUCT,
        STORE
    }

    public interface UploadSingleListener {
        void onSingleSuccess(String url);

        void onSingleFailure(String errorMsg);
    }

    /**
     * onSuccess gets the same assets, their urls now the uploaded ones. onFailure gets the assets
     * uploaded so far and those not uploaded.
     */
    public interface UploadListener1 {
        void onSuccess(List<AssetModel> assetModels);

        void onFailure(List<AssetModel> successUrls, List<AssetModel> failUrls);
    }

    /**
     * qrUrl is null when no QR image was given.
     */
    public interface ProductImagesListener {
        void onSuccess(String qrUrl, List<String> images);

        void onFailure(String error);
    }

    /**
     * storeImg and licenseImg are null when that image was not given.
     */
    public interface StoreImagesListener {
        void onSuccess(String storeImg, String licenseImg, List<String> images);

        void onFailure(String error);
    }

    public interface DeleteFileListener {
        void onSuccess();

        void onFail(String errMsg);
    }

    /**
     * Used for the auth token, the user id and the request queue.
     */
    private Context context;

    public UploadUtil(Context context) {
        this.context = context;
    }

    /**
     * Uploads one file, tagged with the type and the id.
     */
    public void uploadFile(UploadType type, String id, String path, final UploadSingleListener listener) {
        // Locale.US keeps the lower-casing independent of the device language, so PROFILE always
        // goes as "profile".
        final String typeName = type.name().toLowerCase(Locale.US);
        final String fileName;
        final byte[] bytes;
        final String mime;
        try {
            // With inJustDecodeBounds only the header is read and no pixels are held in memory;
            // the dimensions alone choose the branch.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // A file that does not decode as an image leaves the sizes at zero or below and is
            // sent unchanged as a video.
            if (options.outWidth > 0 && options.outHeight > 0) {
                // Images go as JPEG named "<millis>_<w>x<h>.jpg", the shape the size parsers of
                // ImageUtil read back from the URL.
                fileName = ImageUtil.getFormattedFileName(path);
                bytes = ImageUtil.getFileDataFromFilePath(path);
                mime = "image/jpeg";
            } else {
                fileName = ImageUtil.getFormattedFileName1(path);
                // Reads the whole file into memory, so a large video is held in full until the
                // request body is built.
                bytes = readFile(path);
                mime = "video/mp4";
            }
        } catch (Exception e) {
            Logger.e("upload_read_fail=" + path + "\n" + e);
            final String message = "Failed to read " + path;
            // Posted to the main looper so this failure reaches the listener on the same thread as
            // the network replies.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSingleFailure(message);
                }
            });
            return;
        }

        // The token is read once here, so the header carries the token current when the request
        // was built.
        final String token = SharedPrefs.getToken(context);
        final String partId = id;
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String url = null;
                        try {
                            // The body is parsed as UTF-8 JSON and only its "url" field is used; a
                            // body that is not JSON is logged and treated like a missing url.
                            url = new JSONObject(new String(response.data, "UTF-8")).optString("url", null);
                        } catch (Exception e) {
                            Logger.e("upload_reply=" + e);
                        }
                        // A reply that arrives but has a missing or empty url counts as a failure,
                        // so onSingleSuccess always gets a non-empty URL.
                        if (url == null || url.isEmpty()) {
                            listener.onSingleFailure("Unknown error");
                        } else {
                            Logger.d("uploaded=" + url);
                            listener.onSingleSuccess(url);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the failure path of the error handler is forwarded; its success
                        // method is left empty.
                        NetworkUtils.errorHandle(error, new ResponseCallBack() {
                            @Override
                            public void onSuccess(JSONObject responeObject) {
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                listener.onSingleFailure(errMsg);
                            }
                        });
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", typeName);
                // A null id is sent as an empty text part, because VolleyMultipartRequest writes
                // null values as empty strings.
                params.put("id", partId);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> data = new HashMap<>();
                // The single file part is always named "file".
                data.put("file", new DataPart(fileName, bytes, mime));
                return data;
            }
        };
        NetworkUtils.getRequestQueue(context).add(request);
    }

    /**
     * Uploads the assets' local files in order and replaces each asset's url with the uploaded
     * one.
     */
    public void uploadMultiFiles1(final UploadType type, final String id, final List<AssetModel> assets,
                                  final UploadListener1 listener) {
        final List<String> paths = new ArrayList<>();
        for (AssetModel asset : assets) {
            paths.add(asset.getUrl());
        }
        uploadAll(type, id, paths, new ArrayList<String>(), new MultiListener() {
            @Override
            public void onDone(List<String> urls) {
                // urls has one entry for each asset here, so asset i gets the URL of its own file;
                // the same asset objects are changed in place and passed back.
                for (int i = 0; i < urls.size(); i++) {
                    assets.get(i).setUrl(urls.get(i));
                }
                listener.onSuccess(assets);
            }

            @Override
            public void onFail(List<String> urls, String error) {
                List<AssetModel> done = new ArrayList<>();
                List<AssetModel> failed = new ArrayList<>();
                // Assets before the failing index get their uploaded URL and go to done; the rest
                // keep their local path and go to failed. With three assets and a failure on the
                // second, urls holds one entry, done is [asset 0] and failed is [asset 1, asset
                // 2].
                for (int i = 0; i < assets.size(); i++) {
                    if (i < urls.size()) {
                        assets.get(i).setUrl(urls.get(i));
                        done.add(assets.get(i));
                    } else {
                        failed.add(assets.get(i));
                    }
                }
                listener.onFailure(done, failed);
            }
        });
    }

    /**
     * Uploads a product's QR image (when not null) and then its photos, in order.
     */
    public void uploadProductImages(String qrPath, List<String> photos, final ProductImagesListener listener) {
        // Only null means no QR image; an empty path is still uploaded and fails when it cannot be
        // read.
        final boolean hasQr = qrPath != null;
        List<String> paths = new ArrayList<>();
        if (hasQr) {
            paths.add(qrPath);
        }
        paths.addAll(photos);
        uploadAll(UploadType.PRODUCT, myId(), paths, new ArrayList<String>(), new MultiListener() {
            @Override
            public void onDone(List<String> urls) {
                // The QR URL is taken off the front, so the listener's image list is the same list
                // without it. With a QR image and two photos, urls [q, p1, p2] gives qrUrl q and
                // images [p1, p2].
                String qrUrl = hasQr ? urls.remove(0) : null;
                listener.onSuccess(qrUrl, urls);
            }

            @Override
            public void onFail(List<String> urls, String error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Uploads a store's image and licence image (each when not null) and then its photos, in
     * order.
     */
    public void uploadStoreImages(String storePath, String licensePath, List<String> photos,
                                  final StoreImagesListener listener) {
        // The order is store image, licence image, photos, and each flag says whether its slot
        // exists. Without a store image but with a licence, urls [l, p1] gives storeUrl null,
        // licenseUrl l and images [p1].
        final boolean hasStore = storePath != null;
        final boolean hasLicense = licensePath != null;
        List<String> paths = new ArrayList<>();
        if (hasStore) {
            paths.add(storePath);
        }
        if (hasLicense) {
            paths.add(licensePath);
        }
        paths.addAll(photos);
        uploadAll(UploadType.STORE, myId(), paths, new ArrayList<String>(), new MultiListener() {
            @Override
            public void onDone(List<String> urls) {
                String storeUrl = hasStore ? urls.remove(0) : null;
                String licenseUrl = hasLicense ? urls.remove(0) : null;
                listener.onSuccess(storeUrl, licenseUrl, urls);
            }

            @Override
            public void onFail(List<String> urls, String error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Asks the backend to delete one stored file by its URL.
     */
    public void deleteFile(String url, final DeleteFileListener listener) {
        // The body is {"url": url}; a failing put is only printed and the post is sent anyway.
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, DELETE_URL, json, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // A missing "success" field reads as false, so only an explicit true counts as
                // deleted.
                if (response.optBoolean("success")) {
                    listener.onSuccess();
                } else {
                    listener.onFail("Unknown error");
                }
            }

            @Override
            public void onFailure(String error) {
                listener.onFail(error);
            }
        });
    }

    /**
     * Deletes the stored files at these URLs; the results are only logged.
     */
    public void deleteImages(List<String> urls) {
        // The loop runs over a copy, so the caller's list can change while it runs; every delete
        // is sent without waiting for the previous one.
        for (final String url : new ArrayList<>(urls)) {
            deleteFile(url, new DeleteFileListener() {
                @Override
                public void onSuccess() {
                    Logger.d("deleted=" + url);
                }

                @Override
                public void onFail(String errMsg) {
                    Logger.e("delete_fail=" + url + "\n" + errMsg);
                }
            });
        }
    }

    /**
     * onFail gets the URLs collected before the failing file, in path order.
     */
    private interface MultiListener {
        void onDone(List<String> urls);

        void onFail(List<String> urls, String error);
    }

    /**
     * Uploads paths one after another from index urls.size(), collecting the URLs; stops at the
     * first failure.
     */
    private void uploadAll(final UploadType type, final String id, final List<String> paths,
                           final List<String> urls, final MultiListener listener) {
        // The count of collected URLs is also the index of the next path; an empty path list ends
        // at once with an empty list, so the batch methods still call onSuccess.
        if (urls.size() == paths.size()) {
            listener.onDone(urls);
            return;
        }
        // With paths [a, b] the first call uploads a, its success adds one URL and calls again for
        // b, and the third call sees two URLs and calls onDone.
        uploadFile(type, id, paths.get(urls.size()), new UploadSingleListener() {
            @Override
            public void onSingleSuccess(String url) {
                urls.add(url);
                uploadAll(type, id, paths, urls, listener);
            }

            @Override
            public void onSingleFailure(String errorMsg) {
                // Stops the chain, so no path after the failing one is uploaded.
                listener.onFail(urls, errorMsg);
            }
        });
    }

    private String myId() {
        // Concatenation with "" turns whatever getMyID returns into its string form.
        return "" + SharedPrefs.getMyID(context);
    }

    /**
     * The stream is closed in finally, so it is released even when a read throws.
     */
    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
