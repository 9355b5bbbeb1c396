/*
 * Builds request bodies for the chat, live-stream and post endpoints and hands each one to
 * NetworkUtils.sendPostRequest, together with the stored context and the caller's
 * ResponseCallBack. The only state is the Context, which is used for sending, for the request
 * queue and for reading stored preferences such as the token, device token and profile. Paged
 * calls put the page in the query string and post an empty body. Item calls put ids or video names
 * in a JSON body. The one file upload builds its own multipart request and adds it to the shared
 * queue directly.
 */
package com.obvalor.shop.social.loader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.social.model.ArticleModel;
import com.obvalor.shop.social.model.AssetModel;
import com.obvalor.shop.utils.ImageUtil;
import com.obvalor.shop.utils.NetworkUtils;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoader {
    /**
     * Every request goes through this context, to send, to reach the request queue and to read
     * SharedPrefs.
     */
    private Context context;

    public SocialLoader(Context context) {
        this.context = context;

    }

    /**
     * Paged list calls like this one pass the page only in the query string and post an empty JSON
     * body; page 2 appends ?page=2. getChatList follows the same pattern.
     */
    public void getChatAll(int page, final ResponseCallBack callBack) {
        String url = "http://backend.example/api/chat/all?page=" + page;
        JSONObject postBody = new JSONObject();
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void getChatList(int page, final ResponseCallBack callBack) {
        String url = "http://backend.example/api/chat/list?page=" + page;
        JSONObject postBody = new JSONObject();
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * The chat id goes in the body and the page goes in the query string.
     */
    public void getChatMessage(long id, int page, final ResponseCallBack callBack) {
        String url = "http://backend.example/api/chat/message/get?page=" + page;
        JSONObject postBody = new JSONObject();
        // JSONObject.put only throws for a null name or a non-finite number, so with a long value
        // this catch doesn't fire. The request is sent after the try either way.
        try {
            postBody.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * With org.json, a null message or messageType removes that key from the body instead of
     * sending null.
     */
    public void sendMessage(long id, String message, String messageType, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", id);
            postBody.put("message", message);
            postBody.put("type", messageType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/chat/message/send";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Uploads the image file as multipart form data through its own request rather than
     * sendPostRequest, so the headers and the response parsing are set up here.
     */
    public void sendImageMessage(final long id, String imagePath, final String type, final ResponseCallBack callBack) {
        // The token is read once, when the request is built. The header override uses this
        // captured value, not any token stored afterwards.
        final String token = SharedPrefs.getToken(context);
        final String url = "http://backend.example/api/chat/message/send";
        Logger.d(url);
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        // A body that isn't a JSON object is wrapped in a VolleyError and sent
                        // through the same error handler as network failures. The callback
                        // therefore sees one error path.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            callBack.onSuccess(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NetworkUtils.errorHandle(new VolleyError(e), callBack);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkUtils.errorHandle(error, callBack);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Accept", "application/json");
                header.put("Content-Type", "application/json");
                header.put("Authorization", "Bearer " + token);
                return header;
            }
        };
        // Read only the image bounds to report its size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and loads no
        // pixels. If the file can't be decoded, both are -1 and the size becomes "[-1,-1]".
        BitmapFactory.decodeFile(imagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // Width comes first, so a 1080 by 1920 image gives "[1080,1920]".
        String imageSize = "[" + imageWidth + "," + imageHeight + "]";
        Logger.d("size=" + imageSize);

        // Multipart fields are string parts, so the id is converted with + "".
        smr.addStringParam("id", id + "");
        smr.addStringParam("type", type);
        smr.addStringParam("size", imageSize);
        smr.addFile("file", imagePath);
        // The request is queued and the method returns before the upload finishes. The callback
        // runs later from the listeners above.
        NetworkUtils.getRequestQueue(context).add(smr);
    }

    /**
     * Sends an already uploaded image by its key. Width and height are taken from keyName through
     * ImageUtil, and the key itself goes in as the message. Unlike sendMessage, the id is sent as
     * a string here.
     */
    public void sendImageMessage1(long id, String keyName, final String type, final ResponseCallBack callBack) {
        int imageWidth = ImageUtil.getWidthFromString(keyName);
        int imageHeight = ImageUtil.getHeightFromString(keyName);

        // Same "[width,height]" text as the multipart upload, so a key yielding 640 and 480 gives
        // "[640,480]".
        String imageSize = "[" + imageWidth + "," + imageHeight + "]";

        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", "" + id);
            postBody.put("type", type);
            postBody.put("size", imageSize);
            postBody.put("message", keyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "http://backend.example/api/chat/message/send";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void getUserList(int page, String keyWord, final ResponseCallBack callBack) {
        String url = "http://backend.example/api/user/list?page=" + page;
        JSONObject postBody = new JSONObject();
        try {
            // An empty keyword leaves the key out, so the list is unfiltered. A null keyWord
            // throws inside the try, is caught by the Exception handler, and the unfiltered
            // request is still sent.
            if (!keyWord.isEmpty()) {
                postBody.put("keyword", keyWord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void createChat(List<Long> userIdList, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        // The id list becomes a JSON array under "ids", so ids 3 and 8 give {"ids":[3,8]}.
        JSONArray postItems = new JSONArray(userIdList);
        try {
            postBody.put("ids", postItems);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://backend.example/api/chat/create";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Detail, and leave below, key the chat by "id", the same key used by the message fetch and
     * send calls.
     */
    public void getChatDetail(long chatId, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", chatId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/chat/detail";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void leaveChat(long chatId, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", chatId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/chat/leave";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void registerToken(final ResponseCallBack callBack) {
        // If no device token is stored and this returns null, put removes the "token" key and the
        // body holds only system and version.
        String deviceToken = SharedPrefs.getDeviceToken(context);
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("token", deviceToken);
            postBody.put("system", "0");
            postBody.put("version", "2.82");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("register_token=" + postBody);

        String url = "http://backend.example/api/device/token";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * The count is sent as given, with no range check here.
     */
    public void updateBadge(int count, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("badge", count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://backend.example/api/badge/update";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * The user is addressed by id in the body, not in the URL.
     */
    public void getUserInfo(long userId, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/user/info";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void getPushUrl(String title, String coverUrl, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();

        // Needs a stored profile with at least one store. getStores().get(0) throws if the list is
        // empty, and the first store is the one sent.
        UserProfileModel profileModel = SharedPrefs.getMyProfile(context);
        long uuid = profileModel.getId();
        StoreDetailModel storeModel = profileModel.getStores().get(0);
        long store = storeModel.getStoreId();
        try {
            postBody.put("uuid", uuid);
            postBody.put("title", title);
            postBody.put("type", false);
            postBody.put("store", store);
            postBody.put("image", coverUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://backend.example/api/aliyun/live/push/url";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void getPlayUrl(String videoName, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();

        // Only the profile id is read, so unlike getPushUrl this needs no store.
        UserProfileModel profileModel = SharedPrefs.getMyProfile(context);
        long uuid = profileModel.getId();
        try {
            postBody.put("uuid", uuid);
            postBody.put("video", videoName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://backend.example/api/aliyun/live/play/url";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Start and stop send the same {"video": name} body and differ only by endpoint.
     */
    public void startLivePush(String videoName, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("video", videoName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/aliyun/live/push/start";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void stopLivePush(String videoName, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("video", videoName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/aliyun/live/push/stop";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Live lists page through the query string in the same way as the chat lists, with an empty
     * body.
     */
    public void getLiveList(int page, final ResponseCallBack callBack) {
        String url = "http://backend.example/api/live/list?page=" + page;
        JSONObject postBody = new JSONObject();
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Like getPushUrl, this needs a profile with a first store. The video is sent as a numeric id
     * here, while the start, stop and chat calls use the video name.
     */
    public void extendLivePush(long videoId, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();

        UserProfileModel profileModel = SharedPrefs.getMyProfile(context);
        long uuid = profileModel.getId();
        StoreDetailModel storeDetailModel = profileModel.getStores().get(0);
        long storeId = storeDetailModel.getStoreId();

        try {
            postBody.put("uuid", uuid);
            postBody.put("store", storeId);
            postBody.put("video", videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://backend.example/api/aliyun/live/push/extend";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Sends the profile id with the numeric video id. No store is needed.
     */
    public void extendLivePlay(long videoId, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();

        UserProfileModel profileModel = SharedPrefs.getMyProfile(context);
        long uuid = profileModel.getId();

        try {
            postBody.put("uuid", uuid);
            postBody.put("video", videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://backend.example/api/aliyun/live/play/extend";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Likes are keyed by the video name alone. The user isn't added here.
     */
    public void likeLive(String videoName, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("video", videoName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/aliyun/live/like";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Live chat reads and writes are keyed by video name. sendLiveMsg adds the text under
     * "message".
     */
    public void getLiveMsgs(String videoName, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("video", videoName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/live/chat/get";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void sendLiveMsg(String videoName, String message, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("video", videoName);
            postBody.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/live/chat/send";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * The caller's own live list uses the same empty-body paging as getLiveList.
     */
    public void getMyVideos(int page, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        String url = "http://backend.example/api/live/mine?page=" + page;
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * activeLive, inactiveLive and deleteLive send the same {"video": name} body and differ only
     * by endpoint.
     */
    public void activeLive(String videoName, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("video", videoName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/live/active";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void inactiveLive(String videoName, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("video", videoName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/live/inactive";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void deleteLive(String videoName, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("video", videoName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/live/delete";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * The asset list is serialized to a JSON array and then put as a string. "images" therefore
     * holds text such as [{"type":..,"url":..}] rather than a nested array, and an empty list
     * gives "[]".
     */
    public void createArticle(ArticleModel articleModel, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        String images = "";
        try {
            // getAssets must not return null. The resulting NullPointerException isn't a
            // JSONException, so it leaves the method and no request is sent.
            List<AssetModel> assets = articleModel.getAssets();
            JSONObject item = new JSONObject();
            JSONArray items = new JSONArray();
            for (int i = 0; i < assets.size(); i++) {
                item = new JSONObject();
                item.put("type", assets.get(i).getType());
                item.put("url", assets.get(i).getUrl());
                items.put(item);
            }
            images = items.toString();

            postBody.put("text", articleModel.getContent());
            postBody.put("images", images);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "http://backend.example/api/post/create";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void changeArticle(ArticleModel articleModel, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            // Builds the array text by joining the images with "," between quotes. Images a and b
            // give the text ["a","b"], and an empty list gives [""], an array holding one empty
            // entry.
            String images = "[\"" +
                    TextUtils.join("\",\"", articleModel.getImages()) + "\"]";
            // Articles are keyed by "post" here and in delete, detail, active and inActive. The
            // like, view, favorite and report calls use "id" instead.
            postBody.put("post", articleModel.getId());
            postBody.put("text", articleModel.getContent());
            postBody.put("images", images);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "http://backend.example/api/post/change";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void deleteArticle(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("post", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/delete";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void getArticleDetail(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("post", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/detail";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * These four paged post lists, mine, videos, favorites and all, send an empty body with the
     * page in the query string.
     */
    public void getMineArticles(int page, final ResponseCallBack callBack) {
        String url = "http://backend.example/api/post/mine?page=" + page;
        JSONObject postBody = new JSONObject();
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void getVideoArticles(int page, final ResponseCallBack callBack) {
        String url = "http://backend.example/api/post/getVideos?page=" + page;
        JSONObject postBody = new JSONObject();
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void getFavoriteArticles(int page, final ResponseCallBack callBack) {
        String url = "http://backend.example/api/post/getFavorites?page=" + page;
        JSONObject postBody = new JSONObject();
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void getArticles(int page, final ResponseCallBack callBack) {
        String url = "http://backend.example/api/post/all?page=" + page;
        JSONObject postBody = new JSONObject();
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Add and remove are separate endpoints for likes, favorites and reports. The caller picks
     * which one to call, since nothing here tracks the current state.
     */
    public void addLike(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/addLike";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void removeLike(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/removeLike";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * A view is recorded with the same {"id": n} body as a like.
     */
    public void addView(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/addView";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void addFavorite(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/addFavorite";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void removeFavorite(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/removeFavorite";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * The report pair uses "id", like the like and favorite calls.
     */
    public void addReportArticle(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/addReport";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void removeReportArticle(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/removeReport";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Public visibility toggles through the active and inActive endpoints, keyed by "post".
     */
    public void addPublicArticle(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("post", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/active";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void removePublicArticle(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("post", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/inActive";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Show and hide are keyed by "author_id" rather than by a post id.
     */
    public void showUserContent(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("author_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/showAuthor";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    public void hideUserContent(long id, final ResponseCallBack callBack) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("author_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://backend.example/api/post/hideAuthor";
        NetworkUtils.sendPostRequest(context, url, postBody, callBack);
    }

    /**
     * Sends nothing; each request is started by calling its own method.
     */
    public void execute() {

    }
}
