/*
 * Sends invite-team and level-purchase requests. Each method puts its arguments into a new
 * JSONObject and posts it with NetworkUtils.sendPostRequest, passing the stored Context and the
 * caller's ResponseCallBack, which alone receives the result. The methods share no state beyond
 * that Context and need no particular call order.
 */
package com.obvalor.shop.account.loader;

import android.content.Context;

import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.NetworkUtils;

import org.json.JSONObject;

public class TeamLoader {

    private Context context;

    public TeamLoader(Context context) {

        this.context = context;
    }

    public void getTeamInfo(long id, int level, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            params.put("id", id);
            
        }
        catch(Exception ex) {

            // A failed put is printed and the request still goes out with the keys added so far.
            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/invite/getinvites";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void getMembers(long id, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            // Posts the single key id to the second-level invite endpoint.
            params.put("id", id);

        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/invite/getSecond";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void getAllProfitInfo(long id, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            // Same single-id body as getMembers. getProfitInfo differs only by also sending the
            // level under the key type.
            params.put("id", id);

        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/invite/getdetailall";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void getProfitInfo(long id, int level, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            params.put("id", id);
            params.put("type", level);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/invite/getdetail";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void getPurchaseLevelInfo(int level, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            // The level is posted under the key level to the settings endpoint.
            params.put("level", level);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/setting";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void purchaseLevel(int level, long userId, int level_down, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            // userId is sent under id and level_down under type. For example, level 2, user 7 and
            // level_down 1 give {"level":2,"id":7,"type":1}.
            params.put("level", level);
            params.put("id", userId);
            params.put("type", level_down);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/setting/set";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }

    public void purchaseLevelByCurrency(int level, int currency, ResponseCallBack responseCallBack) {

        JSONObject params = new JSONObject();

        try {

            // Differs from purchaseLevel by sending a currency code in place of the user id and
            // type.
            params.put("level", level);
            params.put("currency", currency);
        }
        catch(Exception ex) {

            ex.printStackTrace();
        }

        String url = "https://api.mall.example/api/setting/setbycurrency";

        NetworkUtils.sendPostRequest(context, url, params, responseCallBack);
    }
}
