/*
 * Shows the user's own products in a paged XRecyclerView and lets each one be deleted, edited or
 * switched active. Pages from ProfileLoader are parsed into ProductListModel. products keeps the
 * flat list, while adapterData groups it into rows of up to two; the row-based click handlers map
 * a row and side back to a flat index. Page 1 replaces both lists and later pages append. A
 * category filter list is built from the loaded products, and EBChangedProduct events received on
 * the main thread replace one product in place.
 */
package com.obvalor.shop.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.FilterListAdapter;
import com.obvalor.shop.account.adapter.ProductManageAdapter;
import com.obvalor.shop.account.holder.ProductManageHolder;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.category.holder.ProducListtItemHolder;
import com.obvalor.shop.events.EBChangedProduct;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.CategoryModel;
import com.obvalor.shop.home.model.ProductListModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.ThemeUtils;
import com.obvalor.shop.utils.UploadUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductManageActivity extends BaseWithAnimActivity implements
        View.OnClickListener,
        ProductManageHolder.ClickListener, ProducListtItemHolder.ItemListener {

    protected TextView titleTxt, noTxt;
    protected ImageView navBgImg;
    protected XRecyclerView recyclerView;
    private ProfileLoader loader;

    protected ProductManageAdapter adapter;
    protected View viewTabMark1, viewTabMark2;

    /**
     * Rows for the adapter: each element is a List<ProductModel> of one or two products built by
     * configureData, in the same order as products.
     */
    private List<Object> adapterData;
    /**
     * Flat list of all loaded products; the positions passed to delete, edit and toggle index into
     * it.
     */
    private List<ProductModel> products;

    /**
     * Distinct categories seen in loaded products; nothing here clears it, so it grows across
     * pages and refreshes.
     */
    private List<CategoryModel> categories;
    private FilterListAdapter filterAdapter;
    private ListView filterListView;

    /**
     * Latest page response; onLoadMore reads its page numbers to decide whether another page
     * exists.
     */
    private ProductListModel productListModel;

    private UploadUtil uploadUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_manage);

        // Registered here and unregistered in onDestroy, so events are received for the whole life
        // of the activity, even while another screen is on top.
        EventBusUtil.register(this);

        initUI();

        loader = new ProfileLoader(this);

        loadMyProducts(1);

        uploadUtil = new UploadUtil(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusUtil.unregister(this);
    }

    private void initUI() {
        navBgImg = findViewById(R.id.back_img);
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);

        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.product_manage);

        ImageView rightBtn = findViewById(R.id.right_btn);
        rightBtn.setImageResource(R.drawable.plus_icon);
        rightBtn.setVisibility(View.VISIBLE);

        ImageView btnSearch = findViewById(R.id.right_btn1);
        btnSearch.setImageResource(R.drawable.ic_search);
        btnSearch.setVisibility(View.VISIBLE);

        findViewById(R.id.back_btn).setOnClickListener(this);

        noTxt = findViewById(R.id.no_txt);

        products = new ArrayList<>();
        adapterData = new ArrayList<>();

        recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");

                loadMyProducts(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

                // Example: on page 2 of 5 this requests page 3; on the last page no request is
                // made and the footer is only stopped.
                if (productListModel.getPageModel().getCurrent_page() < productListModel.getPageModel().getLast_page()){
                    loadMyProducts(productListModel.getPageModel().getCurrent_page() + 1);
                } else {
                    // Posted with zero delay, so the footer is stopped after this callback has
                    // returned.
                    recyclerView.postDelayed(new Runnable(){
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        adapter = new ProductManageAdapter(adapterData, products, this, this);
        recyclerView.setAdapter(adapter);

        viewTabMark1 = findViewById(R.id.bottom_mark_all);
        viewTabMark2 = findViewById(R.id.bottom_mark_filter);

        findViewById(R.id.see_all_lay).setOnClickListener(this);
        findViewById(R.id.see_filter_lay).setOnClickListener(this);
        findViewById(R.id.filter_child_container).setOnClickListener(this);
        findViewById(R.id.iv_lay_type).setOnClickListener(this);

        filterListView = findViewById(R.id.filter_list_view);
        categories = new ArrayList<>();
    }

    /**
     * currentPage only tells the failure path which indicator to stop; on success fetchSuccess
     * goes by the page number in the response.
     */
    private void loadMyProducts(final int currentPage){
        loader.getMyProducts(currentPage, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    productListModel = ProductListModel.parseJSON(response);

                    fetchSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                if (currentPage == 1)
                    recyclerView.refreshComplete();
                else
                    recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * position is a flat index into products. On success the item is removed and all rows are
     * rebuilt from the full list; adapterData is cleared first because configureData only appends.
     * The product's images are deleted through UploadUtil only after the server has confirmed.
     */
    private void deleteMyProduct(long productID, final int position, final List<String> imageNames){
        loader.deleteMyProduct(productID, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                products.remove(position);
                adapterData.clear();
                configureData(products);

                uploadUtil.deleteImages(imageNames);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    /**
     * The local active flag changes only after the server accepts, then the whole list is redrawn.
     */
    private void changeStateProduct(long productID, final boolean isActive, final int position){
        loader.changeStateMyProduct(productID, isActive, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("change__success");

                if (isActive)
                    products.get(position).setActive(1);
                else
                    products.get(position).setActive(0);

                adapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String error) {
                Logger.e("change_fail");
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Page 1 counts as a refresh: its indicator is stopped and both lists are emptied before
     * adding. Other pages stop the load-more footer and append. Only the new page's items go to
     * configureData, so existing rows are kept.
     */
    private void fetchSuccess() {
        if (productListModel.getPageModel().getCurrent_page() == 1){
            recyclerView.refreshComplete();
            products.clear();
            adapterData.clear();
        } else {
            recyclerView.loadMoreComplete();
        }
        products.addAll(productListModel.getProducts());

        List<ProductModel> items = productListModel.getProducts();

        configureData(items);

        configureCategories(items);
    }

    /**
     * Adds a category for each product whose id and name pair is not yet present, skipping
     * duplicates within and across pages. The filter adapter and its click listener are rebuilt on
     * every call, starting with no selection (-1).
     */
    private void configureCategories(List<ProductModel> products) {
        for (int i = 0; i < products.size(); i++){
            ProductModel product = products.get(i);
            Logger.d("id: " + product.getCategory_id() + " category name:" + product.getCategory_name());
            CategoryModel category = new CategoryModel();
            category.setId(product.getCategory_id());
            category.setName(product.getCategory_name());

            Boolean isUnique = true;
            for (int j = 0; j < categories.size(); j++){
                if (categories.get(j).getId() == product.getCategory_id() &&
                        categories.get(j).getName().contentEquals(product.getCategory_name())){
                    isUnique = false;
                }
            }
            if (isUnique){
                categories.add(category);
            }
        }

        filterAdapter = new FilterListAdapter(this, categories, -1);
        filterListView.setAdapter(filterAdapter);

        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked index is passed as the selection, and animateFilterContainer(true)
                // closes the open list because it toggles.
                filterAdapter.setSelectedCatId(i);
                animateFilterContainer(true);

                Logger.e(String.valueOf(i) +"-> Filter item clicked!");

                viewTabMark1.setVisibility(View.INVISIBLE);
                viewTabMark2.setVisibility(View.VISIBLE);

                CategoryModel item = categories.get(i);
            }
        });
    }

    /**
     * Appends rows without clearing: five items become [0,1], [2,3], [4], three rows. The
     * empty-state text shows only when no rows exist at all.
     */
    private void configureData(List<ProductModel> items) {
        // Each adapter row holds up to two products
        for (int i = 0; i < items.size(); i +=2){
            List<ProductModel> rowData = new ArrayList<>();
            rowData.add(items.get(i));
            if ((i+1) < items.size())
                rowData.add(items.get(i + 1));

            adapterData.add(rowData);
        }

        Logger.d("adapter_count=" + adapterData.size() + "\nall_size=" + items.size());

        adapter.notifyDataSetChanged();

        if (adapterData.size() > 0)
            noTxt.setVisibility(View.GONE);
        else
            noTxt.setVisibility(View.VISIBLE);
    }

    /**
     * position is a flat product index; the id and image names are read when OK is tapped, not
     * when the dialog opens.
     */
    private void openDelegeDialog(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.are_you_sure_delete);
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        deleteMyProduct(products.get(position).getId(), position, products.get(position).getImages());
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * false hides the container at once. true toggles it: a hidden container is shown and its list
     * slides down, while a visible one slides up and is hidden only when the animation ends, so
     * the slide can be seen.
     */
    private void animateFilterContainer(boolean animate){
        final LinearLayout filterContainer = findViewById(R.id.filter_child_container);

        if (!animate){
            filterContainer.setVisibility(View.GONE);
        } else {
            if (filterContainer.getVisibility() != View.VISIBLE) {
                filterContainer.setVisibility(View.VISIBLE);

                Animation anim = AnimationUtils.loadAnimation(this,R.anim.slide_down_0);
                filterListView.startAnimation(anim);
            } else {
                Animation anim = AnimationUtils.loadAnimation(this,R.anim.slide_up_0);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        filterContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                filterListView.startAnimation(anim);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.see_all_lay:
                viewTabMark1.setVisibility(View.VISIBLE);
                viewTabMark2.setVisibility(View.INVISIBLE);
                animateFilterContainer(false);
                // filterAdapter exists only after the first successful load, hence the null check.
                if (filterAdapter != null)
                    filterAdapter.setSelectedCatId(-1);

                // Showing all reloads from page 1, which replaces both lists.
                loadMyProducts(1);
                break;
            case R.id.see_filter_lay:
                animateFilterContainer(true);
                break;
            case R.id.filter_child_container:
                animateFilterContainer(true);
                break;
            case R.id.iv_lay_type:
                adapter.toggleStyle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickImage(int position, boolean isLeft) {

    }

    @Override
    public void onClickDelete(int position, boolean isLeft) {
        // Example: row 3 on the right maps to (3 - 1) * 2 + 1 = 5, the sixth product.
        Logger.d("row=" + position + "  isFirst=" + isLeft);

        // Row positions start at 1 (header row); map row and side to the product index
        openDelegeDialog(isLeft ? (position - 1) * 2 : (position - 1) * 2 + 1 );
    }

    @Override
    public void onClickEdit(int position, boolean isLeft) {
        // Same row-to-index mapping as onClickDelete: row 2 gives index 2 on the left and 3 on the
        // right. That index is sent as the "position" extra along with the product and its id.
        int target;
        if (isLeft)
            target = (position - 1) * 2;
        else
            target = (position - 1) * 2  + 1;

        ProductModel product = products.get(target);

        Intent intent = new Intent(this, RegisterProductActivity.class);
        intent.putExtra("product_id", product.getId());
        intent.putExtra("product", product);
        intent.putExtra("position", target);
        startActivity(intent);
    }

    @Override
    public void onClickUpDown(int position, boolean isLeft) {
        int target;
        if (isLeft)
            target = (position - 1) * 2;
        else
            target = (position - 1) * 2  + 1;

        ProductModel product = products.get(target);

        // Only products with status 1 can be switched; active 1 is turned off, 0 is turned on, and
        // any other value is left alone.
        if (product.getStatus()==1) {
            if (product.getActive() == 1) {
                changeStateProduct(product.getId(), false, target);
            } else if (product.getActive() == 0) {
                changeStateProduct(product.getId(), true, target);
            }
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * These single-position callbacks already carry a flat product index, so no row mapping is
     * applied.
     */
    @Override
    public void onClickDelete(int position) {
        openDelegeDialog(position);
    }

    @Override
    public void onClickEdit(int position) {
        ProductModel product = products.get(position);

        Intent intent = new Intent(this, RegisterProductActivity.class);
        intent.putExtra("product_id", product.getId());
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onClickUpDown(int position) {
        ProductModel product = products.get(position);

        if (product.getStatus()==1) {
            if (product.getActive() == 1) {
                changeStateProduct(product.getId(), false, position);
            } else if (product.getActive() == 0) {
                changeStateProduct(product.getId(), true, position);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedProduct event) {
        // An out-of-range position, or an id that no longer matches the product in that slot,
        // makes the event be ignored.
        int position = event.getPosition();
        ProductModel product = event.getProduct();

        Logger.d("position=" + position + "\nname=" + product.getName());

        if (position < 0 || position >= products.size()) return;
        if (product.getId() == products.get(position).getId()) {
            products.remove(position);
            products.add(position, product);

            // Rows hold pairs, so flat index 5 sits in row 2; notifyItemChanged adds one because
            // adapter positions start after the header row.
            int adapterPos = position / 2;

            // The cast works because configureData stores every row as a List<ProductModel>.
            List<ProductModel> list = (List<ProductModel>) adapterData.get(adapterPos);
            for (int i = 0; i < list.size(); i++) {
                // Replacing the product inside its row keeps both lists in step without rebuilding
                // all rows.
                if (product.getId() == list.get(i).getId()) {
                    list.remove(i);
                    list.add(i, product);

                    adapterData.remove(adapterPos);
                    adapterData.add(adapterPos, list);
                    adapter.notifyItemChanged(adapterPos + 1);
                }
            }
        }
    }
}
