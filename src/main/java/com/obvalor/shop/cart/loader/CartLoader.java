/*
 * Builds small JSON request bodies for the cart, order, payment, rate and contact endpoints and
 * hands each one to NetworkUtils.sendPostRequest, together with the stored Context and the
 * caller's ResponseCallBack. Each method creates a fresh JSONObject and, where it has inputs, puts
 * them inside a try block whose catch only prints the stack trace. It then posts whatever body it
 * has. No response is parsed here, and the Context is the only state kept, so the methods can be
 * called in any order.
 */
package com.obvalor.shop.cart.loader;

import android.content.Context;

import com.obvalor.shop.cart.model.ContactModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartLoader {
    /**
     * Shared by every request this loader sends and held for the loader's whole lifetime.
     */
    private Context context;

    public CartLoader(Context context) {
        this.context = context;
    }

    /**
     * Sends the id and count as JSON numbers under "id" and "count".
     */
    public void addCart(long id, int count, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("count", count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/cart/create", object, callBack);
    }

    /**
     * Same body shape as addCart, but posted to a different endpoint, so the server tells creating
     * from changing by path alone.
     */
    public void changeCart(long id, int count, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("count", count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/cart/change", object, callBack);
    }

    /**
     * The body carries only the id of the single entry to remove.
     */
    public void deleteCart(long id, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/cart/delete", object, callBack);
    }

    /**
     * Posts an empty object, so the endpoint alone decides what is removed.
     */
    public void deleteAllCart(ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/delete/all", object, callBack);
    }

    public void deleteCarts(List<Long> ids, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        // The JSONArray wraps each Long in the list, so ids [4, 9] go out as {"ids":[4,9]}.
        JSONArray array = new JSONArray(ids);
        try {
            object.put("ids", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/cart/deletes", object, callBack);
    }

    public void getDetailCart(long id, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/cart/detail", object, callBack);
    }

    /**
     * payment is passed through unchanged as the only field of the list request.
     */
    public void getAllCart(int payment, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("payment", payment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/cart/list", object, callBack);
    }

    /**
     * items and carts arrive as already-serialized strings and are put as JSON string values, not
     * arrays. The contact's name, address and phone are copied under the keys user_name, address
     * and phone_number.
     */
    public void createOrder(String items, String carts,
                            ContactModel model, int currency, String identityImg, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("items", items);
            object.put("user_name", model.getName());
            object.put("address", model.getAddress());
            object.put("phone_number", model.getPhone());
            object.put("currency", currency);
            // The identity image is added only when currency equals 3; for any other value the
            // identityImg argument is ignored.
            if(currency == 3){
                object.put("image", identityImg);
            }
            // An empty carts string leaves the key out entirely. A null carts throws inside the
            // try, the catch prints it, and the request still goes out without carts.
            if (!carts.isEmpty())
                object.put("carts", carts);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/order/create", object, callBack);
    }

    /**
     * Builds exactly the same body as createOrder, including the image and empty-carts rules, and
     * differs only in the endpoint, so any change to the body has to be made in both methods.
     */
    public void createOrderByCurrency(String items, String carts,
                            ContactModel model, int currency, String identityImg, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("items", items);
            object.put("user_name", model.getName());
            object.put("address", model.getAddress());
            object.put("phone_number", model.getPhone());
            object.put("currency", currency);
            if(currency == 3){
                object.put("image", identityImg);
            }
            if (!carts.isEmpty())
                object.put("carts", carts);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/wechat/createOrder", object, callBack);
    }

    public void getPrepayId(double amount, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            // JSONObject.put rejects NaN and infinite doubles with a JSONException. In that case
            // the catch prints it and an empty body is posted.
            object.put("amount", amount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/wechat/prepay", object, callBack);
    }

    /**
     * The order number is sent under the snake_case key order_number.
     */
    public void getAliOderInfo(String orderNumber, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_number", orderNumber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/alipay/getOrder", object, callBack);
    }

    /**
     * getRates, getContacts and getDefaultContact take no input and post empty bodies.
     */
    public void getRates(ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/config/rates", object, callBack);
    }

    public void getContacts(ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/contact/list", object, callBack);
    }

    public void getDefaultContact(ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/contact/default", object, callBack);
    }

    /**
     * Unlike addContact, this includes the contact's id; the other keys and values are the same.
     */
    public void updateContact(ContactModel model, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", model.getId());
            object.put("name", model.getName());
            object.put("phone_number", model.getPhone());
            object.put("address", model.getAddress());
            // main is sent as a JSON boolean taken from isMain().
            object.put("main", model.isMain());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/contact/update", object, callBack);
    }

    /**
     * This id is a String, unlike the long ids used for carts, so it goes out as a JSON string.
     */
    public void deleteContact(String id, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/contact/delete", object, callBack);
    }

    public void addContact(ContactModel model, ResponseCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("name", model.getName());
            object.put("phone_number", model.getPhone());
            object.put("address", model.getAddress());
            object.put("main", model.isMain());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetworkUtils.sendPostRequest(context, "https://api.shop.example/api/contact/add", object, callBack);
    }
}
