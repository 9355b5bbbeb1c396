/*
 * Builds JSON request bodies for support-ticket work: listing, creating and deleting tickets, and
 * reading and posting ticket messages. Each body goes to NetworkUtils.sendPostRequest along with
 * the stored Context and the caller's ResponseCallBack. No method waits for or inspects the reply,
 * so results arrive only through the callback. Every call builds its own parameters object, and
 * the Context given at construction is the only shared state.
 */
package com.obvalor.shop.account.loader;

import android.content.Context;

import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.ImageUtil;
import com.obvalor.shop.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpLoader {

    /**
     * Used by every request this loader sends. It is set once in the constructor and never
     * replaced.
     */
    private Context context;

    public HelpLoader(Context context) {

        this.context = context;
    }

    public void getHelpTickets(int pageIndex, ResponseCallBack responseCallBack) {

        // The page number travels in the query string and the POST body stays an empty JSON
        // object. For example, pageIndex 3 makes the URL end with page=3.
        String url = "https://api.mall.example/api/ticket/list?page=" + pageIndex;

        JSONObject params = new JSONObject();

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void createTicket(String content, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            params.put("content", content);
        }
        catch(Exception ex) {

            // If put fails, the stack trace is printed and the request is still sent, just without
            // the content field.
            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/ticket/create";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void deleteTicket(long id, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            params.put("id", id);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/ticket/delete";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void getMessages(long ticketId, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            // The ticket is identified under the key id, the same key deleteTicket uses for the
            // ticket to remove.
            params.put("id", ticketId);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/ticket/message/get";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void sendMessage(long id, String message, int type, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            params.put("id", id);
            // Android's JSONObject drops a key whose value is null, so a null message reaches the
            // server with no message field at all.
            params.put("message", message);
            params.put("type", type);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/ticket/message/send";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void sendImageMessage(long id, String imagePath, String extension, ResponseCallBack responseCallBack) {

        // Width and height are read from the image path and joined as a bracketed pair. For
        // example, width 640 and height 480 give "[640,480]".
        String size = "[" + ImageUtil.getWidthFromString(imagePath) + "," + ImageUtil.getHeightFromString(imagePath) + "]";

        JSONObject params = new JSONObject();

        try {

            // The id is sent as a decimal string, so 42 becomes "42". sendMessage sends the same
            // key as a number.
            params.put("id", "" + id);
            // The file extension goes under type, the key that holds a numeric type in
            // sendMessage. Both methods post to the same send endpoint, and here message carries
            // the image path.
            params.put("type", extension);
            params.put("size", size);
            params.put("message", imagePath);
        }
        catch (JSONException e) {

            e.printStackTrace();
        }

        String url = "https://api.mall.example/api/ticket/message/send";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }
}
