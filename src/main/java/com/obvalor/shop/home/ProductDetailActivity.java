/*
 * Shows one product and its paged comments in a single recycler list, and lets the user like it,
 * comment on it, chat with its owner, add it to the cart or buy it directly. onCreate reads the
 * product id, list position and guide flag from the intent, builds the views and loaders, then
 * loadProduct fetches the item; on success the product becomes the first adapter row and
 * loadComments(1) fetches the first comment page. adapterData is the list the adapter shows,
 * comments caches every loaded or posted comment, and curState switches to 1 once the review tab
 * is chosen, which lets more pages load. Cart and direct purchase share one bottom sheet, where
 * isCart picks the action and count holds the quantity. Most user actions first check login and
 * whether the product's store is the user's own first store.
 */
package com.obvalor.shop.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.BuyOrderList2Activity;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.cart.OrderConfirmActivity;
import com.obvalor.shop.cart.loader.CartLoader;
import com.obvalor.shop.cart.model.CartModel;
import com.obvalor.shop.comment.loader.CommentLoader;
import com.obvalor.shop.comment.model.CommentModel;
import com.obvalor.shop.events.EBChangedProduct;
import com.obvalor.shop.guide.MainStoreDetailActivity;
import com.obvalor.shop.guide.StoreDetailActivity;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.adapter.ProductDetailAdapter;
import com.obvalor.shop.home.holder.ProductDetailViewHolder;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.home.model.UserModel;
import com.obvalor.shop.location.MapViewActivity;
import com.obvalor.shop.social.ChatActivity;
import com.obvalor.shop.social.ImageFullScreenActivity;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.views.BottomToolView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseWithAnimActivity implements View.OnClickListener, BottomToolView.ToolClickListener, ProductDetailViewHolder.ClickListener {
    /**
     * Intent extra keys; onCreate reads the id, position and guide keys.
     */
    public static final String PRODUCT ="product";
    public static final String PRODUCT_ID="product_id";
    public static final String POSITION="position";
    public static final String FROM_GUIDE = "from_guide";
    static final int REQUEST_WRITE=100;
    static final int REQUEST_PERMISSION = 200;

    /**
     * Zero when the intent has no extras; sent with every product, like, comment and cart request.
     */
    private long productId;
    /**
     * Position given by the caller, posted back with the product in EBChangedProduct when back_btn
     * is clicked.
     */
    private int pos;

    protected ImageView degreeImg,writeImg,sendImg;
    protected EditText comEdit;
    protected ViewGroup comLay;
    protected ViewGroup sendLay,cartConfrimLay;
    protected ImageView closeImg;
    protected BottomToolView bottomToolView;

    protected ViewGroup cover_lay;
    protected TextView confirmTxt;
    protected EditText countTxt;
    /**
     * Quantity shown in the bottom sheet: starts at 1, minus never takes it below 1, typed text is
     * parsed into it, and onClickConfirm resets it to 1.
     */
    private int count = 1;
    /**
     * Set true by onCartClick and false by onDirectClick before the sheet opens; onClickConfirm
     * reads it to choose between addCart and gotoConfirm.
     */
    private boolean isCart = false;

    protected XRecyclerView recyclerView;

    private HomeLoader loader;
    private ProductDetailAdapter adapter;
    private ProductModel product;

    private SocialLoader socialLoader;
    /**
     * Chat opening text, set just before createChat and read by gotoChat once the room id comes
     * back.
     */
    private String initMsg;
    /**
     * Backing list shared with the adapter; after loading, the product is row 0 and comments
     * follow only while the review view is shown.
     */
    private List<Object> adapterData;

    private CartLoader cartLoader;

    private CommentLoader commentLoader;
    /**
     * Paging info from the last comment response; null until the first one arrives, and onLoadMore
     * does nothing while it is null.
     */
    private PageModel pageModel;
    /**
     * fetchSuccess appends each page here; they reach adapterData when onClickReview copies them
     * in.
     */
    private List<CommentModel> comments;
    /**
     * 0 until onClickReview sets it to 1; onLoadMore requests a further page only in state 1.
     */
    private int curState = 0;

    /**
     * Created by showChatCreateDialog; the create_txt click reads contentEdit and then cancels
     * this dialog.
     */
    private Dialog dialog;
    private EditText contentEdit;
    /**
     * Chooses which store screen onStoreClick opens.
     */
    private boolean fromGuide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // With no extras, productId and pos keep their default 0 and fromGuide stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            productId = bundle.getLong(PRODUCT_ID);
            pos = bundle.getInt(POSITION);
            Logger.d("productId==="+productId);
            fromGuide = bundle.getBoolean(FROM_GUIDE);
        }
        // initUI must run first because the loadProduct callback writes to adapterData, adapter
        // and bottomToolView, which initUI creates.
        initUI();
        loader = new HomeLoader(this);
        cartLoader = new CartLoader(this);
        commentLoader = new CommentLoader(this);
        socialLoader = new SocialLoader(this);
        loadProduct();

    }

    private void initUI(){
        bottomToolView = (BottomToolView) findViewById(R.id.bottom_toolbar);
        bottomToolView.setListener(this);
        writeImg = (ImageView) findViewById(R.id.write_img);
        writeImg.setColorFilter(ContextCompat.getColor(this, R.color.main_text_color));
        writeImg.setOnClickListener(this);
        sendImg = (ImageView) findViewById(R.id.send_img);
        sendImg.setColorFilter(ContextCompat.getColor(this,R.color.gray_text_color));
        degreeImg = (ImageView) findViewById(R.id.degree_img);
        comEdit = (EditText) findViewById(R.id.com_edit);
        comEdit.clearFocus();
        // The watcher refers to sendLay, assigned a few lines later; it only fires on text changes
        // after initUI, so the field is set by then.
        comEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is clickable and highlighted only while the field holds text; clearing it
                // disables and greys it again.
                if (comEdit.getText().toString().length()>0){
                    sendLay.setClickable(true);
                    sendImg.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.main_text_color));
                }else{
                    sendLay.setClickable(false);
                    sendImg.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.gray_text_color));
                }
            }
        });

        comLay = (ViewGroup) findViewById(R.id.comm_lay);
        // The comment bar starts hidden.
        comLay.setVisibility(View.GONE);
        sendLay = (ViewGroup) findViewById(R.id.comm_send_lay);
        sendLay.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so it is switched off again until text is
        // typed.
        sendLay.setClickable(false);

        cartConfrimLay = (ViewGroup) findViewById(R.id.cart_confirm_lay);
        cover_lay = (ViewGroup) findViewById(R.id.cover_lay);
        countTxt = (EditText) findViewById(R.id.count_txt);
        countTxt.clearFocus();
        countTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String countStr = countTxt.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves count at its previous value; otherwise the typed digits become
                // the quantity, e.g. typing 4 sets count to 4.
                if (countTxt.getText().toString().length()>0){
                    String countStr = countTxt.getText().toString();
                    count = Integer.parseInt(countStr);
                }
            }
        });

        closeImg = (ImageView) findViewById(R.id.close_img);
        closeImg.setColorFilter(ContextCompat.getColor(this,R.color.main_text_color));
        // Taps on the dim cover or the close icon hide the sheet; the sheet itself gets a listener
        // so taps inside it are consumed, and onClick has no case for its id.
        cover_lay.setOnClickListener(this);
        cartConfrimLay.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        confirmTxt = (TextView) findViewById(R.id.confirm_txt);

        findViewById(R.id.plus_img).setOnClickListener(this);
        findViewById(R.id.minus_img).setOnClickListener(this);
        findViewById(R.id.confirm_txt).setOnClickListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        // Only load-more paging is used; pull-to-refresh is turned off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // No comment page has arrived yet, so there is no page number to advance from.
                if (pageModel == null) {
                    return;
                }
                // Example: current page 2 of 3 loads page 3, but only in review state; at page 3
                // of 3 the else branch just ends the load-more indicator.
                if (pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    if (curState == 1) {
                        loadComments(pageModel.getCurrent_page() + 1);
                    }
                } else {
                    // A zero delay still defers loadMoreComplete to a later pass of the main
                    // message loop instead of running it inside the loading callback.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 0);
                }

            }
        });
        comments = new ArrayList<>();
        adapterData = new ArrayList<>();
        // The activity is passed as the holder click listener, so onStoreClick, onImageClick and
        // the other ProductDetailViewHolder.ClickListener methods below receive taps from rows.
        adapter = new ProductDetailAdapter(adapterData, this,this);
        recyclerView.setAdapter(adapter);

        setTheme();
    }

    /**
     * Page 1 resets both lists and puts the product back as the only row, so the row added by
     * loadProduct is not duplicated; later pages only end the load-more indicator. New comments go
     * into comments, not adapterData.
     */
    private void fetchSuccess(List<CommentModel> list){
        if (pageModel.getCurrent_page() == 1){
            comments.clear();
            adapterData.clear();
            adapterData.add(product);
        }else{
            recyclerView.loadMoreComplete();
        }
        comments.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches one comment page; pageModel is replaced before parsing so fetchSuccess checks the
     * page number of this response.
     */
    private void loadComments(int page){
        commentLoader.getAllComment(productId, page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                pageModel = PageModel.parseJSON(object);
                try {
                    List<CommentModel> list = CommentModel.parseArray(object.optJSONArray("data"));
                    fetchSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error="+error);
                // Ends the load-more indicator so paging can be retried.
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Fetches the product from the item object of the response, syncs the favourite icon, shows
     * the product as row 0 and then starts comment paging at page 1; a parse error shows a failure
     * toast and closes the screen.
     */
    private void loadProduct(){
        loader.getProductDetail(productId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    product = ProductModel.parseJSON(object.optJSONObject("item"));
                    bottomToolView.doFav(product.isLiked());
                    adapterData.add(product);
                    adapter.notifyDataSetChanged();
                    loadComments(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.fail,Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error="+error);
                // Without the product there is nothing to show or act on, so the screen closes.
                Toast.makeText(getApplicationContext(),R.string.fail,Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
    /**
     * isFav true means like, false means unlike; onFavClick passes the negation of the current
     * liked flag. Counts change locally only after the server succeeds, e.g. 4 likes become 5 on a
     * like and 3 on an unlike.
     */
    private void likeProduct(final boolean isFav){
        loader.likeProduct(productId, isFav, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if (isFav){
                    product.setLikes(product.getLikes()+1);
                    product.setLiked(true);
                }else{
                    product.setLikes(product.getLikes()-1);
                    product.setLiked(false);
                }
                // Keeps the bottom bar icon in step with the new liked state.
                bottomToolView.doFav(isFav);
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(getApplicationContext(),R.string.fail,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server to create a chat room with the given participants, then opens it with the id
     * read from room.id in the response.
     */
    private void createChat(List<Long> participants){
        socialLoader.createChat(participants, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                long id = object.optJSONObject("room").optLong("id");
                gotoChat(id);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error="+error);
                Toast.makeText(getApplicationContext(),R.string.fail, Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    /**
     * Adds the given quantity of this product to the cart; on failure the error is only logged.
     */
    private void addCart(int quatity){
        cartLoader.addCart(productId, quatity, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                Toast.makeText(getApplicationContext(),"成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error="+error);
            }
        });
    }
    /**
     * Posts the typed comment when logged in, unless the product belongs to the user's first
     * store. On success the product's comment count rises by one and the parsed comment, given a
     * user built from the stored profile id and name, is appended to both comments and
     * adapterData.
     */
    private void sendComment(){
        if (comEdit.getText().toString().isEmpty()){
            Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
        }else{
            if (SharedPrefs.isLoggedIn(this)) {
                UserProfileModel profile = SharedPrefs.getMyProfile(this);
                if (product.getStore() != null && profile.getStores().size() > 0 && profile.getStores().get(0).storeId == product.getStore().getStoreId()) {
                    Toast.makeText(this, R.string.your_product, Toast.LENGTH_SHORT).show();
                } else {
                    commentLoader.addComment(productId, comEdit.getText().toString(), 5, new ResponseCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_SHORT).show();
                            product.setCommments(product.getCommments() + 1);
                            try {
                                CommentModel commentModel = CommentModel.parseJSON(object.optJSONObject("comment"));
                                UserModel user = new UserModel();
                                UserProfileModel profile = SharedPrefs.getMyProfile(getApplicationContext());
                                user.setId(profile.getId());
                                user.setName(profile.getName());
                                commentModel.setUser(user);
                                comments.add(commentModel);
                                adapterData.add(commentModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            adapter.notifyItemInserted(adapterData.size());
                            recyclerView.smoothScrollToPosition(adapter.getItemCount());
                        }

                        @Override
                        public void onFailure(String error) {
                            Logger.e("error=" + error);
                            Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The field is cleared as soon as the request is sent, without waiting for the
                    // reply; the text was already passed to addComment.
                    comEdit.setText("");
                }
            }else {
                Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Opens the chat room with its id and the prepared opening text in initMsg.
     */
    private void gotoChat(long id){
        Intent intent = new Intent(this,ChatActivity.class);
        intent.putExtra("room_id", id);
        intent.putExtra("INITAL_MSG",initMsg);
        startActivity(intent);
    }

    /**
     * Slides the quantity sheet up and fades in the dim cover behind it.
     */
    private void showBottom(){
        Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        cartConfrimLay.startAnimation(bottomUp);
        cover_lay.startAnimation(fadeIn);
        cartConfrimLay.setVisibility(View.VISIBLE);
        cover_lay.setVisibility(View.VISIBLE);
    }
    private void hideBottom(){
        Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        cartConfrimLay.startAnimation(bottomDown);
        cover_lay.startAnimation(fadeOut);
        // The sheet becomes INVISIBLE while the cover becomes GONE, so only the sheet keeps its
        // layout space.
        cartConfrimLay.setVisibility(View.INVISIBLE);
        cover_lay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:{
                // Sends the current product with its list position on the EventBus before closing,
                // so subscribers receive any like or comment changes made here.
                EventBus.getDefault().post(new EBChangedProduct(pos,product));
                this.finish();
            }
            break;
            case R.id.write_img:{
                comEdit.requestFocus();
            }
            break;
            case R.id.close_img:{
                hideBottom();
            }
            break;
            case R.id.comm_send_lay:{
                sendComment();
            }
            break;
            case R.id.confirm_txt:{
                onClickConfirm();
            }
            break;
            case R.id.cover_lay:{
                hideBottom();
            }
            break;
            case R.id.create_txt:{
                // Opening text is the product name, a quote mark, the product share link, a
                // newline and the text typed in the dialog; contentEdit and dialog exist only
                // after showChatCreateDialog.
                initMsg = product.getName()+"\""+StringUtil.getShareProductLink(productId)+"\n"+contentEdit.getText().toString();
                List<Long> participants = new ArrayList<>();
                participants.add(product.getUser().getId());
                createChat(participants);
                dialog.cancel();
            }
            break;
            case R.id.plus_img:{
                // No upper limit; setText also fires the count watcher, which parses the same
                // value back into count.
                count=count+1;
                countTxt.setText(""+count);
                String number = countTxt.getText().toString();
            }
            break;
            case R.id.minus_img:{
                // Keeps the quantity at 1 or more, e.g. a count of 1 stays 1.
                if (count>1){
                    count=count-1;
                    countTxt.setText(""+count);
                    String number = countTxt.getText().toString();
                }
            }
            break;
        }
    }

    /**
     * Hides the sheet, then adds to the cart or goes to order confirmation depending on isCart,
     * and only afterwards resets the quantity to 1. gotoConfirm reads count before the reset, and
     * addCart gets its value as an argument.
     */
    private void onClickConfirm(){
        hideBottom();
        if (isCart){
            addCart(count);
        }else{
            gotoConfirm();
        }
        count = 1;
        countTxt.setText("" + count);
    }
    /**
     * Builds a one-item order from this product with id -1 and opens order confirmation in direct
     * mode. PRICE is the unit price times count, e.g. 12.5 with count 3 gives 37.5.
     */
    private void gotoConfirm(){
        SharedPrefs.getMyProfile(this);
        CartModel cartModel = new CartModel(-1,productId,count,product,false);
        ArrayList<CartModel> cartModels = new ArrayList<>();
        cartModels.add(cartModel);

        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra("PRICE",Double.valueOf(product.getPrice())*count);
        intent.putParcelableArrayListExtra("ITEMS",cartModels);
        intent.putExtra("IS_DIRECT",true);
        startActivity(intent);
    }

    /**
     * Opens the chat dialog and keeps its content field; the create_txt case in onClick depends on
     * both being set here first.
     */
    private void showChatCreateDialog(){
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_live_create);
        contentEdit = (EditText) dialog.findViewById(R.id.content_edit);
        dialog.findViewById(R.id.create_txt).setOnClickListener(this);
        dialog.show();
    }

    private void setTheme(){
    }

    /**
     * From the guide flow the store screen gets the id under store_id, otherwise the main store
     * screen gets it under STORE_ID.
     */
    @Override
    public void onStoreClick() {
        if (fromGuide){
            Intent intent = new Intent(this, StoreDetailActivity.class);
            intent.putExtra("store_id", product.getStore().getStoreId());
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, MainStoreDetailActivity.class);
            intent.putExtra("STORE_ID",product.getStore().getStoreId());
            startActivity(intent);
        }
    }

    @Override
    public void onCustomerClick() {
        // Logged-in users who do not own the product start a chat with its owner, with the product
        // name and a newline as the opening text; owners get a toast instead.
        if (SharedPrefs.isLoggedIn(this)) {
            UserProfileModel profile = SharedPrefs.getMyProfile(getApplicationContext());
            List<StoreDetailModel> stores = profile.getStores();
            if (product.getStore() != null && stores.size() > 0 && stores.get(0).getStoreId() == product.getStore().getStoreId()) {
                Toast.makeText(this, "你的商品", Toast.LENGTH_SHORT).show();
            } else {
                initMsg = product.getName() + "\n";
                List<Long> participants = new ArrayList<>();
                participants.add(product.getUser().getId());
                createChat(participants);
            }
        }else {
            Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFavClick() {
        // Toggles the like unless the product belongs to the user's first store; guests are asked
        // to log in.
        if (SharedPrefs.isLoggedIn(this)){
            Logger.d("like------------");
            UserProfileModel profile = SharedPrefs.getMyProfile(this);
            if ( product.getStore() != null && profile.getStores().size() > 0 && profile.getStores().get(0).storeId == product.getStore().getStoreId()){
                Toast.makeText(this,R.string.your_product,Toast.LENGTH_SHORT).show();
            }else {
                likeProduct(!product.isLiked());
            }
        }else{
            if (!SharedPrefs.isLoggedIn(this)) {
                Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCartClick() {
        // Opens the quantity sheet in cart mode, with the same login and own-store checks as
        // onCustomerClick.
        if (SharedPrefs.isLoggedIn(this)){
            UserProfileModel profile = SharedPrefs.getMyProfile(getApplicationContext());
            List<StoreDetailModel> stores = profile.getStores();
            if (product.getStore() != null && stores.size() > 0 && stores.get(0).getStoreId() == product.getStore().getStoreId()) {
                Toast.makeText(this, "你的商品", Toast.LENGTH_SHORT).show();
            } else {
                isCart = true;
                showBottom();
            }
        }else{
            Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDirectClick() {
        // Opens the quantity sheet in direct-purchase mode, so confirming goes to order
        // confirmation instead of the cart.
        if (SharedPrefs.isLoggedIn(this)) {
            UserProfileModel profile = SharedPrefs.getMyProfile(getApplicationContext());
            List<StoreDetailModel> stores = profile.getStores();
            if (product.getStore() != null && stores.size() > 0 && stores.get(0).getStoreId() == product.getStore().getStoreId()) {
                Toast.makeText(this, R.string.your_product, Toast.LENGTH_SHORT).show();
            } else {
                isCart = false;
                showBottom();
            }
        }else {
            Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onClickBack() {
        this.finish();
    }

    @Override
    public void onClickCart() {
        // Opens the order list with TAP 1 only for logged-in users; guests get no response.
        if (SharedPrefs.isLoggedIn(getApplicationContext())) {
            Intent intent = new Intent(this, BuyOrderList2Activity.class);
            intent.putExtra("TAP",1);
            startActivity(intent);
        }
    }

    /**
     * Shows only the product row and hides the divider; cached comments stay in comments.
     */
    @Override
    public void onClickDetail() {
        adapterData.clear();
        adapterData.add(product);
        adapter.notifyDataSetChanged();
        findViewById(R.id.divider1).setVisibility(View.GONE);
    }

    @Override
    public void onClickReview() {
        // Turns on comment paging and rebuilds the list as the product followed by every cached
        // comment, including pages fetched since the last rebuild.
        curState = 1;
        adapterData.clear();
        adapterData.add(product);
        adapterData.addAll(comments);
        adapter.notifyDataSetChanged();
        findViewById(R.id.divider1).setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageClick(String url) {
        // Opens the tapped image full screen without the transition animation.
        Intent intent = new Intent(this, ImageFullScreenActivity.class);
        intent.putExtra("IMAGE_URL", url);
        startActivityWithoutAnim(intent);
    }

    @Override
    public void onLocationClick() {
        // The map screen opens either way, but the store location, name, id and store object are
        // added only when the product has a store.
        Intent intent = new Intent(this, MapViewActivity.class);
        StoreDetailModel storeDetail = product.getStore();
        if(product.getStore() != null) {
            Logger.d("store_lat=" + storeDetail.getLatitude() + "\nstore_lon=" + storeDetail.getLongitude());
            intent.putExtra("LATITUDE", storeDetail.getLatitude());
            intent.putExtra("LONGITUDE", storeDetail.getLongitude());
            intent.putExtra("NAME", storeDetail.getStoreName());
            intent.putExtra("STORE_ID",product.getStore().getStoreId());
            intent.putExtra("STORE", storeDetail);
        }

        startActivity(intent);
    }

}
