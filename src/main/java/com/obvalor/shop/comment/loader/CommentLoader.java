/*
 * Builds small JSON request bodies for item and article comments and hands each one, with a fixed
 * endpoint URL, to NetworkUtils.sendPostRequest along with the caller's ResponseCallBack. Every
 * method follows the same steps: fill a JSONObject, log the URL and the body, then post. Nothing
 * is returned, so results reach the caller only through the callback. The Context given to the
 * constructor is reused for every request.
 */
package com.obvalor.shop.comment.loader;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.NetworkUtils;

import org.json.JSONObject;

public class CommentLoader {
    /**
     * Kept for the loader's lifetime and passed to each network call.
     */
    private Context context;
    public CommentLoader(Context context){
        this.context = context;
    }

    /**
     * The body carries id, text and rate. If a put throws, the error is only printed and the
     * request is still sent with whatever keys were already added.
     */
    public void addComment(long item_id, String text, int rate, final ResponseCallBack responseCallBack){
        JSONObject params = new JSONObject();
        try {
            params.put("id", item_id);
            params.put("text", text);
            params.put("rate", rate);
        }catch (Exception e){e.printStackTrace();}
        Logger.d("http://api.shop-backend.example/api/comment/create");
        Logger.d(params);
        NetworkUtils.sendPostRequest(context, "http://api.shop-backend.example/api/comment/create", params, responseCallBack);
    }

    /**
     * Same flow as addComment, but it posts to the article comment endpoint and the body has no
     * rate key.
     */
    public void addArticleComment(long article_id, String text, final ResponseCallBack responseCallBack){
        JSONObject params = new JSONObject();
        try {
            params.put("id", article_id);
            params.put("text", text);
        }catch (Exception e){e.printStackTrace();}
        Logger.d("http://api.shop-backend.example/api/post/createComment");
        Logger.d(params);
        NetworkUtils.sendPostRequest(context, "http://api.shop-backend.example/api/post/createComment", params, responseCallBack);
    }

    /**
     * Sends the same three keys as addComment, but to the change endpoint. The id key again holds
     * item_id.
     */
    public void changeComment(long item_id, String text, int rate, final ResponseCallBack responseCallBack){
        JSONObject params = new JSONObject();
        try {
            params.put("id", item_id);
            params.put("text", text);
            params.put("rate", rate);
        }catch (Exception e){e.printStackTrace();}
        Logger.d("http://api.shop-backend.example/api/comment/change");
        Logger.d(params);
        NetworkUtils.sendPostRequest(context, "http://api.shop-backend.example/api/comment/change", params, responseCallBack);
    }

    /**
     * The body holds only the id.
     */
    public void deleteComment(long item_id, final ResponseCallBack responseCallBack){
        JSONObject params = new JSONObject();
        try {
            params.put("id", item_id);
        }catch (Exception e){e.printStackTrace();}
        Logger.d("http://api.shop-backend.example/api/comment/delete");
        Logger.d(params);
        NetworkUtils.sendPostRequest(context, "http://api.shop-backend.example/api/comment/delete", params, responseCallBack);
    }

    /**
     * The page number travels in the query string while the id goes in the JSON body; page 2 gives
     * a URL ending in ?page=2. There is no range check on page.
     */
    public void getAllComment(long item_id, int page, final ResponseCallBack responseCallBack){
        String url = "http://api.shop-backend.example/api/comment/item?page=" + page;
        JSONObject params = new JSONObject();
        try {
            params.put("id", item_id);
        }catch (Exception e){e.printStackTrace();}
        Logger.d(url);
        Logger.d(params);
        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    /**
     * Article counterpart of getAllComment: the page goes in the query and the id in the body.
     */
    public void getArticleComment(long item_id, int page, final ResponseCallBack responseCallBack){
        String url = "http://api.shop-backend.example/api/post/getComments?page=" + page;
        JSONObject params = new JSONObject();
        try {
            params.put("id", item_id);
        }catch (Exception e){e.printStackTrace();}
        Logger.d(url);
        Logger.d(params);
        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    /**
     * Posts to the same delete endpoint as deleteComment with an identical body, so the two differ
     * only in name.
     */
    public void deleteArticleComment(long item_id, final ResponseCallBack responseCallBack){
        JSONObject params = new JSONObject();
        try {
            params.put("id", item_id);
        }catch (Exception e){e.printStackTrace();}
        Logger.d("http://api.shop-backend.example/api/comment/delete");
        Logger.d(params);
        NetworkUtils.sendPostRequest(context, "http://api.shop-backend.example/api/comment/delete", params, responseCallBack);
    }

    /**
     * Uses the same change endpoint as changeComment, but the body has no rate key.
     */
    public void changeArticleComment(long item_id, String text, final ResponseCallBack responseCallBack){
        JSONObject params = new JSONObject();
        try {
            params.put("id", item_id);
            params.put("text", text);
        }catch (Exception e){e.printStackTrace();}
        Logger.d("http://api.shop-backend.example/api/comment/change");
        Logger.d(params);
        NetworkUtils.sendPostRequest(context, "http://api.shop-backend.example/api/comment/change", params, responseCallBack);
    }

    /**
     * Requests one comment from the detail endpoint by its id.
     */
    public void getDetailComment(long item_id, final ResponseCallBack responseCallBack){
        JSONObject params = new JSONObject();
        try {
            params.put("id", item_id);
        }catch (Exception e){e.printStackTrace();}
        Logger.d("http://api.shop-backend.example/api/comment/detail");
        Logger.d(params);
        NetworkUtils.sendPostRequest(context, "http://api.shop-backend.example/api/comment/detail", params, responseCallBack);
    }

}
