/*
 * Shows a paginated list of reviews for one product and a bottom sheet for picking a quantity and
 * adding that product to the cart. onCreate reads the product id and a Gson-encoded ProductModel
 * from the intent extras, builds the views, creates the three loaders and requests page 1. Each
 * comment response replaces pageModel, updates the total label and passes the parsed comments to
 * fetchSuccess, which fills the same list the adapter reads. Load-more uses pageModel to pick the
 * next page, so it relies on an earlier response having set it. The quantity in count feeds both
 * addCart and onDirectClick.
 */
package com.obvalor.shop.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.cart.loader.CartLoader;
import com.obvalor.shop.comment.adapter.CommentAdapter;
import com.obvalor.shop.comment.loader.CommentLoader;
import com.obvalor.shop.comment.model.CommentModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.social.ChatActivity;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.views.BottomToolView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseWithAnimActivity implements View.OnClickListener, BottomToolView.ToolClickListener {

    /**
     * Used as-is only when the intent has no extras; otherwise it is overwritten by the
     * "product_id" extra, and Bundle.getLong gives 0 if that key is absent.
     */
    private long productId = 1;

    private CommentLoader loader;
    private CartLoader cartLoader;
    private SocialLoader socialLoader;

    protected TextView titleTxt;
    protected TextView totalTxt;
    protected TextView countTxt;
    protected BottomToolView bottomToolView;

    protected XRecyclerView recyclerView;
    private CommentAdapter adapter;
    /**
     * The same list instance is passed to CommentAdapter, so fetchSuccess must change it in place
     * and never reassign it, or the adapter would keep showing the old rows.
     */
    private List<CommentModel> comments;
    /**
     * Paging data from the latest comment response (current page, last page, total). It stays null
     * until the first success callback runs.
     */
    private PageModel pageModel;

    protected ViewGroup cover_lay;
    protected ViewGroup cartConfrimLay;
    protected ImageView closeImg;

    private ProductModel product;
    /**
     * Quantity chosen in the bottom sheet. It starts at 1 and the minus button keeps it at 1 or
     * more. It is not reset when the sheet closes, so a reopened sheet keeps the last value.
     */
    private int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Gson gson = new Gson();
            productId = bundle.getLong("product_id");
            product = gson.fromJson(bundle.getString("product"), ProductModel.class);
            Logger.d("PRODUCT_ID=" + productId);
        }

        // Views and the adapter must exist before any load callback runs, because those callbacks
        // write to totalTxt, recyclerView and the comments list.
        initUI();

        loader = new CommentLoader(this);
        cartLoader = new CartLoader(this);
        socialLoader = new SocialLoader(this);

        // Page 1 is what fetchSuccess and finishLoading treat as a full replace rather than an
        // append.
        loadComments(1);
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.estimate);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        totalTxt = (TextView) findViewById(R.id.total_txt);

        bottomToolView = (BottomToolView) findViewById(R.id.bottom_toolbar);
        bottomToolView.setListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        // With pull-to-refresh off, the user can only trigger load-more here. Page 1 comes from
        // onCreate.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadComments(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

                // Example: current_page 2 and last_page 5 requests page 3. When current_page
                // equals last_page, no request is made and only the footer indicator is stopped.
                if (pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadComments(pageModel.getCurrent_page() + 1);
                } else {
                    // last page reached: just finish the loading indicator
                    recyclerView.postDelayed(new Runnable() {
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        comments = new ArrayList<>();
        adapter = new CommentAdapter(this, comments);
        recyclerView.setAdapter(adapter);

        cartConfrimLay = (ViewGroup) findViewById(R.id.cart_confirm_lay);
        cover_lay = (ViewGroup) findViewById(R.id.cover_lay);
        countTxt = (TextView) findViewById(R.id.count_txt1);
        closeImg = (ImageView) findViewById(R.id.close_img);
        closeImg.setColorFilter(ContextCompat.getColor(this, R.color.main_text_color));

        // Setting listeners on the overlay and the sheet makes them clickable, so they absorb taps
        // instead of passing them to the list below. onClick has no case for them, so those taps
        // do nothing else.
        cover_lay.setOnClickListener(this);
        cartConfrimLay.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        findViewById(R.id.plus_img).setOnClickListener(this);
        findViewById(R.id.minus_img).setOnClickListener(this);
        findViewById(R.id.confirm_txt).setOnClickListener(this);

    }

    /**
     * Page 1 clears the list and stops the refresh indicator, while later pages append and stop
     * the load-more footer. The choice uses current_page from the response, which loadComments
     * stores before calling here. Example: 10 items on page 3 grow a 20-item list to 30.
     */
    private void fetchSuccess(List<CommentModel> list) {

        if(pageModel.getCurrent_page() == 1) {
            recyclerView.refreshComplete();
            comments.clear();
        } else {
            recyclerView.loadMoreComplete();
        }
        comments.addAll(list);

        adapter.notifyDataSetChanged();
    }

    private void loadComments(final int page) {
        loader.getAllComment(productId, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // This must be set before fetchSuccess runs, because fetchSuccess and later
                // load-more calls read it.
                pageModel = PageModel.parseJSON(response);
                // Shows the total as, for example, "(37)" for a total of 37. A fixed locale keeps
                // the digit formatting the same on every device.
                totalTxt.setText(String.format(Locale.CHINA, "(%d)", pageModel.getTotal()));
                try {
                    List<CommentModel> list = CommentModel.parseArray(response.optJSONArray("data"));
                    fetchSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishLoading(page);
                }

            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                finishLoading(page);
            }
        });
    }

    /**
     * Uses the requested page rather than pageModel, because on failure pageModel may still
     * describe an older response.
     */
    private void finishLoading(int page) {
        if (page == 1) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    private void loadDetailComment() {
        loader.getDetailComment(1L, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    /**
     * Sends the id list to the social loader and opens the chat room whose id is read from the
     * response's "room" object. On failure it logs the error and shows a long toast.
     */
    private void createChat(List<Long> list) {
        socialLoader.createChat(list, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                long room_id = response.optJSONObject("room").optLong("id");
                gotoChat(room_id);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Adds count units of the current productId to the cart. Success shows a short toast, and
     * failure is only logged.
     */
    private void addCart(int count) {
        cartLoader.addCart(productId, count, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    private void gotoChat(long room_id) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("room_id", room_id);
        startActivity(intent);
    }

    /**
     * The animations start first and the views are then made visible, so they appear sliding and
     * fading in.
     */
    private void showBottom() {

        Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        Animation fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        cartConfrimLay.startAnimation(slide_up);
        cover_lay.startAnimation(fade_in);

        cartConfrimLay.setVisibility(View.VISIBLE);
        cover_lay.setVisibility(View.VISIBLE);
    }

    /**
     * The sheet becomes INVISIBLE, but the overlay becomes GONE so it no longer takes up layout or
     * catches taps once hidden.
     */
    private void hideBottom() {

        Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        Animation fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        cartConfrimLay.startAnimation(slide_down);
        cover_lay.startAnimation(fade_out);

        cartConfrimLay.setVisibility(View.INVISIBLE);
        cover_lay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.close_img:
                hideBottom();
                break;
            case R.id.plus_img:
                // There is no upper limit on plus. The label is rebuilt from count after each
                // change.
                count++;
                countTxt.setText("" + count);
                break;
            case R.id.minus_img:
                // Keeps the quantity at 1 or more, so pressing minus at 1 leaves both count and
                // the label unchanged.
                if (count > 1) {
                    count--;
                    countTxt.setText("" + count);
                }
                break;
            case R.id.confirm_txt:
                // The asynchronous cart request takes the current count, and the sheet closes
                // straight away without waiting for the result.
                addCart(count);
                hideBottom();
                break;
        }
    }

    @Override
    public void onStoreClick() {
    }

    @Override
    public void onCustomerClick() {

    }

    @Override
    public void onFavClick() {

    }

    /**
     * Opens the quantity sheet only for a logged-in user. Otherwise it shows a prompt to log in
     * first.
     */
    @Override
    public void onCartClick() {
        if(SharedPrefs.isLoggedIn(this)) {
            showBottom();
        } else {
            Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDirectClick() {
        if(SharedPrefs.isLoggedIn(this)) {

            // The id list and the count list are parallel, so index 0 of each describes this one
            // product.
            List<Long> productIds = new ArrayList<>();
            productIds.add(productId);
            List<Integer> productCounts = new ArrayList<>();
            productCounts.add(count);
            StringUtil.getOrderString(productIds, productCounts);

            SharedPrefs.getMyProfile(this);
        } else {
            Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
        }
    }
}
