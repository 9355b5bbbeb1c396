/*
 * Shows the shopping cart for one currency at a time, grouped by store, and keeps a running total
 * of the selected items. Choosing a currency tab reloads the cart through CartLoader, and
 * fetchSuccess regroups the returned items into one list per store inside adapterData, which the
 * adapter renders. Row callbacks from CartItemHolder edit those grouped lists in place, then
 * calculateTotal flattens adapterData back into items, rebuilds selectedItems and price, and
 * updateBottom shows the count, the total and the select-all state. Deletions and quantity changes
 * update the local lists at once and send their server request without waiting for the reply.
 * Paying hands selectedItems and price to OrderConfirmActivity, and an ORDER_BUY event reloads the
 * cart.
 */
package com.obvalor.shop.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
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

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseWithAnimActivity implements View.OnClickListener, CartItemHolder.ClickListener {

    protected XRecyclerView recyclerView;
    private CartAdapter adapter;
    /**
     * Distinct stores in first-seen order, one per group, so index s here matches index s in
     * adapterData.
     */
    private List<StoreDetailModel> stores;
    /**
     * Each element is a List<CartModel> holding one store's items, which is why every reader casts
     * it back.
     */
    private List<Object> adapterData;
    /**
     * Flat list of the loaded items; calculateTotal rebuilds it from adapterData, so after any
     * total its order follows the store groups.
     */
    private List<CartModel> items;
    private CartLoader loader;
    /**
     * Only loadCartDetail reads this id.
     */
    private long productId = 1;
    /**
     * 货币1：π 2：人民币
     */
    private int currency = 1;
    /**交易数额**/
    private double price;
    /**汇率*/
    private double currrency_rate = 1;
    /**选中的商品*/
    private ArrayList<CartModel> selectedItems;

    protected TextView titleTxt,noTxt;
    protected ImageView navBgImg;
    protected SegmentedGroup segmentedGroup;
    protected ViewGroup deleteLay;
    protected TextView deleteTxt;
    protected TextView payTxt;
    protected TextView priceTxt;
    protected SmoothCheckBox totalCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Registered here and unregistered in onDestroy, so ORDER_BUY events are received only
        // while the activity exists.
        EventBusUtil.register(this);
        initUI();
        selectedItems = new ArrayList<>();
        loader = new CartLoader(this);
        // Must come after selectedItems and loader are created, because checking the tab fires the
        // listener, which runs loadCartProducts and uses both.
        segmentedGroup.check(R.id.pi_btn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initUI(){
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.my_cart);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_txt_btn).setOnClickListener(this);
        findViewById(R.id.right_txt_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        noTxt = (TextView) findViewById(R.id.no_txt);
        segmentedGroup = (SegmentedGroup) findViewById(R.id.segment_btn);
        segmentedGroup.setTintColor(ContextCompat.getColor(this, R.color.tab_back_color));
        // Each currency tab sets currency before reloading, so the request and the empty-cart
        // message both use the new value; other ids are ignored.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Logger.d("checkedId=" + checkedId);
                switch (checkedId) {
                    case R.id.pi_btn:
                        currency = 1;
                        loadCartProducts();
                        break;
                    case R.id.yuan_btn:
                        currency = 2;
                        loadCartProducts();
                        break;
                }
            }
        });
        deleteLay = (ViewGroup) findViewById(R.id.delete_lay);
        deleteTxt = (TextView) findViewById(R.id.delete_txt);
        payTxt = (TextView) findViewById(R.id.pay_txt);
        priceTxt = (TextView) findViewById(R.id.total_price_txt);
        totalCheck = (SmoothCheckBox) findViewById(R.id.total_check);
        totalCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Every item gets the opposite of the box's state as read at click time, then the
               // groups and the total are rebuilt from that.
               for(int i = 0 ; i < items.size();i++){
                    items.get(i).setSelected(!totalCheck.isChecked());
               }
                fetchSuccess();
                calculateTotal();
            }
        });
      
        deleteTxt.setOnClickListener(this);
        payTxt.setOnClickListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapterData = new ArrayList<>();
        items = new ArrayList<>();
        stores = new ArrayList<>();
        adapter = new CartAdapter(this, adapterData,this);
        recyclerView.setAdapter(adapter);

        navBgImg = (ImageView) findViewById(R.id.back_img);
        setTheme();

    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, payTxt, ThemeUtils.TYPE.TEXT_BACK);
    }

    /**
     * Groups items by store id in first-seen order. For items whose stores have ids 5, 7, 5,
     * stores becomes [5, 7] and adapterData becomes [[item0, item2], [item1]].
     */
    private void fetchSuccess(){
        stores.clear();
        adapterData.clear();
        for(int i = 0 ; i < items.size() ; i++){
            boolean isExist = false;
            StoreDetailModel store = items.get(i).getItem().getStore();
            if(stores.size() != 0){
                for(int p = 0 ; p < stores.size() ; p++){
                    Logger.d("i = "+ i + "\np=" + p);
                    // Stores are matched by id, so two items can share one group even when each
                    // carries its own store object.
                    if(stores.get(p).getStoreId() == store.getStoreId())
                    {
                        isExist = true;
                        break;
                    }
                }
                if(!isExist){
                    Logger.e("add-----------------" + store.getStoreId());
                    stores.add(store);
                }
            }else {
                stores.add(store);
            }
        }
        // A second pass over all items per store keeps each group in the items' original relative
        // order.
        for(int s= 0; s< stores.size();s++){
            List<CartModel> tempStoreItems = new ArrayList<>();
            StoreDetailModel model = stores.get(s);
            for(int c=0; c < items.size();c++){
                StoreDetailModel tempStore = items.get(c).getItem().getStore();
                if(model.getStoreId() == tempStore.getStoreId()){
                    tempStoreItems.add(items.get(c));
                }
            }
            adapterData.add(tempStoreItems);
        }
        adapter.notifyDataSetChanged();
        // An empty cart shows a message chosen by the current currency instead of an empty list.
        if(adapterData.size() > 0){
            noTxt.setVisibility(View.GONE);
        }else {
            noTxt.setVisibility(View.VISIBLE);
            if(currency == 1){
                noTxt.setText(R.string.your_cart_have_no_pi_product);
            }else {
                noTxt.setText(R.string.your_cart_have_no_yuan_product);
            }
        }
        Logger.d("init_count="+items.size() + "\nstore_count" +stores.size() +"\nadapter_count="+ adapterData.size());
    }

    //加载购物车商品
    private void loadCartProducts(){
        // Price and selection are reset and the bottom bar is redrawn with zero before the
        // request, so stale totals from the other currency are not shown while it loads.
        price = 0.0;
        selectedItems.clear();
        updateBottom(0);
        loader.getAllCart(currency, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject respond) {
                // The rate comes with every cart response and is used by calculateTotal to convert
                // totals when currency is 1.
                currrency_rate = respond.optDouble("currency_rate");
                try {
                    // Clearing before parsing means a parse failure leaves items empty, and the
                    // following fetchSuccess then shows the empty-cart message.
                    items.clear();
                    List<CartModel> tempItems = CartModel.parseArray(respond.optJSONArray("cart"));
                    items.addAll(tempItems);
                    Logger.d("cart_count==" + items.size());
                    fetchSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    fetchSuccess();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.e("error=" + errorMessage);
            }
        });
    }

    //获取购物车详情
    private void loadCartDetail() {
        loader.getDetailCart(productId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject respond) {

            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.e("error=" + errorMessage);
            }
        });
    }

    //清空购物车
    private void deleteAllCart(){
        loader.deleteAllCart(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject respond) {
                Logger.d("delete_success-----");
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.e("error=" + errorMessage);
            }
        });
    }

    //删除购物车单个商品
    private void deleteCart(long cartId){
        loader.deleteCart(cartId,new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject respond) {
                Logger.d("delete_success----");
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.e("error=" + errorMessage);
            }
        });
    }

    //批量删除购物车
    private void deleteCarts(List<Long>cartIds){
        loader.deleteCarts(cartIds,new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject respond) {
                Logger.d("delete_success");
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.e("error=" + errorMessage);
            }
        });
    }

    //变更购物车数量
    private void changeCart(long cartId ,int count){
        loader.changeCart(cartId, count,new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject respond) {
                Logger.d("change_success-----");
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.e("error=" + errorMessage);
            }
        });
    }

    private void buyProducts(){
        // Nothing is sent to checkout when no item is selected.
        if(selectedItems.size() == 0){
            return;
        }
        Intent intent = new Intent(this,OrderConfirmActivity.class);
        // PRICE is the value from the last calculateTotal, already converted by the rate when
        // currency is 1.
        intent.putExtra("PRICE",price);
        intent.putParcelableArrayListExtra("ITEMS",selectedItems);
        intent.putExtra("IS_DIRECT",false);
        startActivity(intent);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_txt_btn:
                // The right text button toggles the delete bar between shown and hidden.
                if(deleteLay.getVisibility() == View.GONE)
                deleteLay.setVisibility(View.VISIBLE);
                else deleteLay.setVisibility(View.GONE);
                break;
            case R.id.delete_txt:
                deleteItems();
                break;
            case R.id.pay_txt:
                buyProducts();
                break;
        }
    }
    //删除选中的商品
    private void deleteItems() {
        Logger.d("items_count_before="+items.size());
        // Collects the ids of selected items while removing them from items, then asks the server
        // to delete them and redraws from what is left.
        List<Long> cartIds = new ArrayList<>();
        for(int i = 0;i<items.size();i++){
            if(items.get(i).isSelected()){
                cartIds.add(items.get(i).getId());
                items.remove(i);
                // Stepping back re-checks the element that shifted into index i. For selected
                // items at 0 and 1, removing index 0 moves the second to 0, and without this step
                // it would be skipped.
                i--;
            }
        }
        // The request runs in the background; the local lists are already updated whatever the
        // server answers.
        deleteCarts(cartIds);
        Logger.d("items_count_after="+items.size());
        fetchSuccess();
        calculateTotal();
    }

    //计算总价
    private void calculateTotal() {
        // Rebuilding items from adapterData picks up selections and counts edited inside the
        // groups and puts items into group order.
        items.clear();
        for(int s= 0;s< adapterData.size();s++){
            List<CartModel> cartModels = (List<CartModel>)adapterData.get(s);
            items.addAll(cartModels);
        }
        selectedItems.clear();
        double tempPrice = 0.0;
        int pCount = 0;
        for(int i=0; i < items.size();i++){
            if(items.get(i).isSelected()){
                pCount += items.get(i).getCount();
                // Each selected line adds unit price times count; a price string "12.5" with count
                // 2 adds 25.0 and adds 2 to pCount.
                tempPrice +=  Double.parseDouble(items.get(i).getItem().getPrice()) * (items.get(i).getCount() * 1.0);
                selectedItems.add(items.get(i));
            }
        }
        // For currency 1 the sum is divided by the rate, so 25.0 at a rate of 5 gives 5.00 π; for
        // currency 2 it is used as is.
        if(currency == 1){
            price = tempPrice / currrency_rate;
        }else {
            price = tempPrice;
        }

        updateBottom(pCount);

    }
    
    private void updateBottom(int pCount){
        // The pay button shows the selected quantity, summed over counts rather than lines, so two
        // lines of 2 and 3 show 5.
        payTxt.setText(String.format(Locale.CHINA,"%s(%d)","结算", pCount));
        if(currency == 1){
            priceTxt.setText(String.format(Locale.CHINA,"%.2f π", price));
        }else {
            priceTxt.setText(String.format(Locale.CHINA,"¥ %.2f", price));
        }
        // Select-all is checked only when something is selected and every item is selected; with 3
        // items and 2 selected it stays unchecked.
        if(selectedItems.size() == 0
                || (selectedItems.size() != items.size())){
            totalCheck.setChecked(false,false);
        }else {
            totalCheck.setChecked(true, false);
        }
    }

    //选中整个分组
    @Override
    public void checkedHeader(int section, boolean isChecked) {
        Logger.d("section="+section + "  " + isChecked);
        // Every item in the store's group takes the header's state, then the total is rebuilt from
        // the groups.
        List<CartModel> cartModels = (List<CartModel>)adapterData.get(section);
        for(int i=0;i<cartModels.size();i++){
            cartModels.get(i).setSelected(isChecked);
        }
        // Removing and reinserting the same list at the same index keeps the group order
        // unchanged.
        adapterData.remove(section);
        adapterData.add(section,cartModels);
        adapter.notifyDataSetChanged();
        items.clear();
        calculateTotal();
    }

    //选中分组改变数量
    @Override
    public void changedCount(int section, int position, int count) {
        Logger.d("section=" + section +"  position=" +position+"  count="+count);
        List<CartModel> cartModels = (List<CartModel>)adapterData.get(section);
        // A position past the end of the group changes nothing, but the list is still redrawn and
        // the total recomputed.
        if(cartModels.size() > position){
            cartModels.get(position).setCount(count);
            // The new count is sent to the server for that cart id while the local count is
            // already changed.
            changeCart(cartModels.get(position).getId(),count);
        }
        adapterData.remove(section);
        adapterData.add(section,cartModels);
        adapter.notifyDataSetChanged();
        items.clear();
        calculateTotal();
    }

    //分组下选中一个商品
    @Override
    public void checkedItem(int section, int position, boolean isChecked) {
        // Sets one item's selection inside its group; calculateTotal then rebuilds items and
        // selectedItems from the groups.
        List<CartModel> cartModels = (List<CartModel>)adapterData.get(section);
        if(cartModels.size() > position){
            Logger.d("section=" + section +"  position=" +position+"  count="+isChecked);
            cartModels.get(position).setSelected(isChecked);
        }
        adapterData.remove(section);
        adapterData.add(section,cartModels);
        adapter.notifyDataSetChanged();
        calculateTotal();
    }

    //商品详情
    @Override
    public void itemClick(int section, int position) {
        List<CartModel> cartModels = (List<CartModel>)adapterData.get(section);
        Intent intent = new Intent(this,ProductDetailActivity.class);
        // The product detail screen receives the item id under "product_id".
        intent.putExtra("product_id",cartModels.get(position).getItem_id());
        startActivity(intent);
    }

    //删除单个商品
    @Override
    public void deleteItem(int section, int position) {
        // Deletes one item through the batch request with a one-element id list.
        List<Long>ids = new ArrayList<>();
        List<CartModel> cartModels = (List<CartModel>)adapterData.get(section);
        if(cartModels.size() > position){
            long id = cartModels.get(position).getId();
            ids.add(id);
            deleteCarts(ids);
            for(int i=0;i<items.size();i++){
               // Items are matched by cart id to drop the deleted one from the flat list before
               // regrouping.
               if(items.get(i).getId() == id){
                   items.remove(i);
               }
            }
            Logger.d("items_count_after="+items.size());
            // Regrouping first lets calculateTotal rebuild items from groups that no longer hold
            // the deleted item.
            fetchSuccess();
            calculateTotal();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedLocation(EBClosedScreen event) {
        // Only ORDER_BUY triggers a reload, which reloads the cart in the current currency and
        // clears the selection and total.
        if(event.equals(EBClosedScreen.ORDER_BUY)){
            Logger.d("close screen=order_confirm");
            loadCartProducts();
        }
    }

}
