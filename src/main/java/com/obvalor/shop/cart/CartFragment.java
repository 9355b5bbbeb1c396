/*
 * Shows the shopping cart grouped by store and keeps the bottom bar (selected count, total,
 * select-all box) in step with the selection. On view creation it registers for events, builds the
 * list and asks CartLoader for the cart; the response fills items, and fetchSuccess regroups items
 * into adapterData as one list per store. calculateTotal then flattens adapterData back into items
 * and sums the selected entries into price and selectedItems. Holder callbacks change models
 * inside adapterData and re-run calculateTotal; server-side count changes and deletes are sent
 * without waiting, and their results are only logged.
 */
package com.obvalor.shop.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.adapter.CartAdapter;
import com.obvalor.shop.cart.holder.CartItemHolder;
import com.obvalor.shop.cart.loader.CartLoader;
import com.obvalor.shop.cart.model.CartModel;
import com.obvalor.shop.events.EBClosedScreen;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.ThemeUtils;
import com.obvalor.shop.views.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment implements View.OnClickListener, CartItemHolder.ClickListener {
    protected TextView noTxt;

    protected XRecyclerView recyclerView;
    protected ViewGroup deleteLay;
    protected SmoothCheckBox totalCheck;
    protected TextView deleteTxt;
    protected TextView payTxt;
    protected TextView priceTxt;

    private CartAdapter adapter;
    private List<CartModel> items;
    private List<StoreDetailModel> stores;
    private List<Object> adapterData;
    private ArrayList<CartModel> selectedItems;

    private CartLoader loader;
    /**
     * Only read by loadCartDetail.
     */
    private long productId = 1;
    private double price;

    /**
     * Sent with the cart request; 1 picks the first empty-cart message in fetchSuccess, any other
     * value picks the second.
     */
    private int currency = 1;
    /**
     * Divisor for the displayed total, replaced by each cart response; price itself stays
     * undivided and is what buyProducts passes on.
     */
    private double currrency_rate = 1.0;

    public CartFragment() {
    }

    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        return view;
    }


    /**
     * selectedItems and loader must exist before loadCartProducts, which clears the former and
     * calls the latter; initUI runs first because updateBottom writes to views it binds.
     */
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusUtil.register(this);
        initUI(view);
        selectedItems = new ArrayList<>();
        loader = new CartLoader(getContext());
        loadCartProducts();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initUI(View view) {
        noTxt = (TextView) view.findViewById(R.id.no_txt);
        deleteLay = (ViewGroup) view.findViewById(R.id.delete_lay);
        deleteTxt = (TextView) view.findViewById(R.id.delete_txt);
        payTxt = (TextView) view.findViewById(R.id.pay_txt);
        priceTxt = (TextView) view.findViewById(R.id.total_price_txt);
        totalCheck = (SmoothCheckBox) view.findViewById(R.id.total_check);
        totalCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every item is set to the opposite of what the box reports at click time;
                // updateBottom then sets the box from the real selection.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(!totalCheck.isChecked());
                }
                // Regrouping first matters: calculateTotal rebuilds items from adapterData, so it
                // must see the current store lists.
                fetchSuccess();
                calculateTotal();
            }
        });
        deleteTxt.setOnClickListener(this);
        payTxt.setOnClickListener(this);
        view.findViewById(R.id.right_txt_btn).setOnClickListener(this);


        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapterData = new ArrayList<>();
        items = new ArrayList<>();
        stores = new ArrayList<>();
        adapter = new CartAdapter(getContext(), adapterData, this);
        recyclerView.setAdapter(adapter);
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(getContext(), payTxt, ThemeUtils.TYPE.TEXT_BACK);
    }

    /**
     * Rebuilds adapterData from items, one List<CartModel> per distinct store id, with stores in
     * first-seen order. Example: items with store ids 5, 7, 5 give stores [5, 7] and adapterData
     * [[item0, item2], [item1]].
     */
    private void fetchSuccess() {
        /**
         * 重置Store数据
         */
        stores.clear();
        /**
         * 清除页面数据
         */
        adapterData.clear();
        // Stores are matched by id, so two items holding different store objects with the same id
        // share one group.
        for (int i = 0; i < items.size(); i++) {
            StoreDetailModel store = items.get(i).getItem().getStore();
            if (stores.size() != 0) {
                boolean isExit = false;
                for (int p = 0; p < stores.size(); p++) {
                    Logger.d("i = " + i + "\np=" + p);
                    if (stores.get(p).getStoreId() == store.getStoreId()) {
                        isExit = true;
                        break;
                    }
                }
                if (!isExit) {
                    Logger.e("add-----------------" + store.getStoreId());
                    stores.add(store);
                }
            } else {
                stores.add(store);
            }
        }

        // Second pass collects, for each store, its items in their order within items.
        for (int i = 0; i < stores.size(); i++) {
            List<CartModel> models = new ArrayList<>();
            StoreDetailModel um = stores.get(i);
            for (int p = 0; p < items.size(); p++) {
                StoreDetailModel store = items.get(p).getItem().getStore();
                if (um.getStoreId() == store.getStoreId()) {
                    models.add(items.get(p));
                }
            }
            adapterData.add(models);
        }
        adapter.notifyDataSetChanged();

        // An empty items list yields no groups, which is what shows the empty-cart text.
        if (adapterData.size() > 0) {
            noTxt.setVisibility(View.GONE);
        } else {
            noTxt.setVisibility(View.VISIBLE);

            if (currency == 1) {
                noTxt.setText(R.string.your_cart_have_no_pi_product);
            } else {
                noTxt.setText(R.string.your_cart_have_no_yuan_product);
            }
        }
        Logger.d("init_count=" + items.size() + "\n" +
                "store_count" + stores.size() + "\n" +
                "adapter_count=" + adapterData.size());
    }


    /**
     * Zeroing price and the selection before the request makes the bottom bar show 0 and an
     * unchecked box while loading.
     */
    private void loadCartProducts() {
        price = 0;
        selectedItems.clear();
        updateBottom(0);
        loader.getAllCart(currency, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                currrency_rate = response.optDouble("currency_rate");
                try {
                    items.clear();
                    // items is cleared before parsing, so if parsing throws, the catch below still
                    // calls fetchSuccess and the screen shows an empty cart.
                    items.addAll(CartModel.parseArray(response.optJSONArray("cart")));
                    Logger.d("cart_count==" + items.size());
                    fetchSuccess();
                } catch (JSONException je) {
                    je.printStackTrace();
                    fetchSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
            }
        });

    }

    private void loadCartDetail() {
        loader.getDetailCart(productId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
            }
        });
    }

    private void deleteAllCart() {
        loader.deleteAllCart(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("delete_success-----");
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
            }
        });
    }

    private void deleteCart(long id) {
        loader.deleteCart(id, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("delete_success----");
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
            }
        });
    }

    /**
     * Used by both delete paths; the local list is already changed before this request returns,
     * and a failed request is only logged.
     */
    private void deleteCarts(List<Long> ids) {
        loader.deleteCarts(ids, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("delete_success");
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
            }
        });
    }

    private void changeCart(long productId, int count) {
        loader.changeCart(productId, count, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("change_success-----");
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
            }
        });
    }


    /**
     * Does nothing with no selection; selectedItems and price are whatever the last calculateTotal
     * left.
     */
    private void buyProducts() {
        if (selectedItems.size() == 0) {
            return;
        }
        Intent intent = new Intent(getContext(), OrderConfirmActivity.class);
        intent.putExtra("PRICE", price);
        intent.putParcelableArrayListExtra("ITEMS", selectedItems);
        // Passes price without dividing by currrency_rate, unlike the on-screen total.
        intent.putExtra("IS_DIRECT", false);//是否是直接购买
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_txt_btn:
                // Toggles the bar that holds the delete action.
                if (deleteLay.getVisibility() == View.GONE) {
                    deleteLay.setVisibility(View.VISIBLE);
                } else {
                    deleteLay.setVisibility(View.GONE);
                }
                break;
            case R.id.delete_txt:
                deleteItems();
                break;
            case R.id.pay_txt:
                buyProducts();
                break;
            default:
                break;
        }
    }

    /**
     * 需要删除商品
     */
    private void deleteItems() {
        // Removes every selected item locally, then sends their ids in one request. Stepping i
        // back after a removal re-checks the element that shifted into slot i; for [A(sel),
        // B(sel), C] both A and B are removed from slot 0 and C is kept.
        Logger.d("items_count_before=" + items.size());
        List<Long> deleteIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                deleteIds.add(items.get(i).getId());
                items.remove(i);
                i--;
            }
        }
        deleteCarts(deleteIds);
        Logger.d("items_count_after=" + items.size());
        fetchSuccess();
        calculateTotal();
    }

    /**
     * 计算选中的Item总价
     */
    private void calculateTotal() {
        // items is rebuilt from adapterData so it matches what is on screen. Example: selected
        // items priced "2.50" x3 and "1.00" x2 give count 5 and price 9.5; a rate of 2 shows "π
        // 4.75".
        items.clear();
        for (int i = 0; i < adapterData.size(); i++) {
            List<CartModel> models = (List<CartModel>) adapterData.get(i);
            items.addAll(models);
        }
        price = 0;
        int count = 0;
        selectedItems.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                count = count + items.get(i).getCount();
                // getPrice() is a string, so a non-numeric value throws NumberFormatException
                // here.
                price = price + Double.parseDouble(items.get(i).getItem().getPrice()) * items.get(i).getCount();
                selectedItems.add(items.get(i));
            }
        }

        updateBottom(count);

    }

    private void updateBottom(int count) {
        payTxt.setText(String.format(Locale.CHINA, "%s(%d)", "结算", count));
        priceTxt.setText(String.format(Locale.CHINA, "π %.2f", price / currrency_rate));
        // The select-all box is checked only when at least one item exists and every item is
        // selected.
        if (selectedItems.size() == 0 || selectedItems.size() != items.size()) {
            totalCheck.setChecked(false, false);
        } else {
            totalCheck.setChecked(true, false);
        }
    }

    /**
     * Selects or deselects every item of one store; removing and re-adding the same list at that
     * index leaves adapterData's order unchanged.
     */
    @Override
    public void checkedHeader(int section, boolean isCheck) {
        Logger.d("section=" + section + "  " + isCheck);
        List<CartModel> sections = (List<CartModel>) adapterData.get(section);
        for (int i = 0; i < sections.size(); i++) {
            sections.get(i).setSelected(isCheck);
        }
        adapterData.remove(section);
        adapterData.add(section, sections);
        adapter.notifyDataSetChanged();
        items.clear();
        calculateTotal();
    }

    @Override
    public void changedCount(int section, int position, int count) {
        Logger.d("section=" + section + "  " +
                "position=" + position + "  " +
                "count=" + count);
        List<CartModel> sections = (List<CartModel>) adapterData.get(section);
        // An out-of-range position skips the update and the request but still refreshes the
        // totals.
        if (sections.size() > position) {
            sections.get(position).setCount(count);
            // The new count is applied locally before the server answers and is not rolled back on
            // failure.
            changeCart(sections.get(position).getId(), count);
        }
        adapterData.remove(section);
        adapterData.add(section, sections);
        adapter.notifyDataSetChanged();
        items.clear();
        calculateTotal();
    }

    @Override
    public void checkedItem(int section, int position, boolean isCheck) {
        List<CartModel> sections = (List<CartModel>) adapterData.get(section);
        if (sections.size() > position) {
            Logger.d("section=" + section + "  " +
                    "position=" + position + "  " +
                    "count=" + isCheck);
            sections.get(position).setSelected(isCheck);
        }
        adapterData.remove(section);
        adapterData.add(section, sections);
        adapter.notifyDataSetChanged();
        calculateTotal();
    }

    @Override
    public void itemClick(int section, int position) {
        // Opens product details by the item's item_id, not its cart id.
        List<CartModel> sections = (List<CartModel>) adapterData.get(section);
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        intent.putExtra("product_id", sections.get(position).getItem_id());
        getActivity().startActivity(intent);
    }

    @Override
    public void deleteItem(int section, int position) {
        List<Long> deleteIds = new ArrayList<>();
        List<CartModel> sections = (List<CartModel>) adapterData.get(section);
        // Removes the row from items by cart id, then regroups and recalculates; nothing happens
        // for an out-of-range position.
        if (sections.size() > position) {
            long cartId = sections.get(position).getId();
            deleteIds.add(cartId);
            deleteCarts(deleteIds);
            for (int m = 0; m < items.size(); m++) {
                if (items.get(m).getId() == cartId) {
                    items.remove(m);
                }
            }
            Logger.d("items_count_after=" + items.size());
            fetchSuccess();
            calculateTotal();
        }

    }


    /**
     * Reloads the cart on the main thread when the order screen signals it closed, so the list
     * reflects the server after a purchase.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedLocation(EBClosedScreen eb) {
        if (eb.equals(EBClosedScreen.ORDER_BUY)) {
            Logger.d("close screen=order_confirm");
            loadCartProducts();
        }
    }
}
