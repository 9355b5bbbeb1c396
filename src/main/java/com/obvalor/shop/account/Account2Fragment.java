/*
 * Drives the account tab screen: it inflates the layout, sends taps on its many menu rows to one
 * click handler, and fills two lists from HomeLoader replies, a vertically auto-scrolling
 * notification strip and a two-column grid of recommended products. Each time the fragment starts
 * while the user is logged in, ProfileLoader fetches the profile, which is kept in the user field,
 * saved to SharedPrefs and rendered into the header, balance and store views. The ads reply starts
 * a Timer whose ticks are posted to the UI thread to advance the strip every period milliseconds;
 * onDestroy cancels it and undoes the event-bus registration made in onViewCreated. Most clicks
 * open another activity, some with an extra choosing a tab, currency or URL, and the share row
 * depends on the profile having loaded first. A theme-change event reapplies the tint to the top
 * background image.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.NotificationSlideAdapter;
import com.obvalor.shop.account.adapter.RecmProductHoriAdapter;
import com.obvalor.shop.account.holder.NotificationSlideItemHolder;
import com.obvalor.shop.account.holder.RecmProductHoriHolder;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.events.EBChangedTheme;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.NotificationModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.login_signup.loaders.LogoutLoader;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.ThemeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every row registered in initUI, for the notification adapter
 * and for the recommended-product adapter, so all three kinds of tap end in methods of this class.
 */
public class Account2Fragment extends Fragment implements View.OnClickListener,
        NotificationSlideItemHolder.AdClickListener,
        RecmProductHoriHolder.ClickListener{

    /**
     * Header background image; setTheme tints it at view creation and again on each theme-change
     * event.
     */
    protected ImageView topBackImg;

    protected CircleImageView avatarImg;
    protected ImageView degreeImg;
    protected ImageView level_img;
    protected TextView nameTxt;

    protected TextView storeName;
    /**
     * Shown with the no_degree text only when the profile's period is empty or the literal text
     * null; hidden otherwise.
     */
    protected TextView termTxt;

    /**
     * Filled by fetchSuccess: the first two get the profile's balance strings as they are, the
     * third a two-decimal sum of two point values.
     */
    protected TextView paiTxt;
    protected TextView yuanTxt;
    protected TextView sumTxt;
    /**
     * After a profile load exactly one of these is visible: storeLay2 when the user has a store,
     * storeLay1 when not.
     */
    protected ViewGroup storeLay1;
    protected ViewGroup storeLay2;

    /**
     * Latest parsed profile; it stays null until the first profile reply, and the share row
     * ignores taps while it is null.
     */
    private UserProfileModel user;
    private ProfileLoader loader;
    private LogoutLoader logoutLoader;

    private HomeLoader homeLoader;
    private NotificationSlideAdapter adAdapter;
    /**
     * Built once in initUI and handed to adAdapter; replies clear and refill it instead of
     * assigning a new list.
     */
    private List<NotificationModel> ads;
    protected RecyclerView alertRecyclerView;

    private RecmProductHoriAdapter recmAdapter;
    /**
     * Backing list of the recommended grid, refilled in place by each recommends reply in the same
     * way as ads.
     */
    private List<ProductModel> recms;
    protected RecyclerView recmRecyclerView;


    /**
     * Created by startTimer and cancelled by stopTimer, which runs before every restart and in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Index the notification strip was last scrolled to; scrollNext advances it and wraps it back
     * to 1.
     */
    private int curIndex = 0;
    /**
     * Counts ticks seen on the UI thread; the first tick only increments it, so the strip waits
     * one full period before moving. It is never reset, so after a timer restart the immediate
     * tick already scrolls.
     */
    private int count = 0;
    /**
     * nAll is the offset handed to loadRecmProducts; the see-more click compares it with nTotal
     * and resets it to 0 once it is no longer below nTotal.
     */
    private int nAll = 0;
    private int nTotal = 0;

    /**
     * Milliseconds between notification scrolls, used as the Timer period.
     */
    private final int period = 5000;

    private SweetAlertDialog dialog;
    private TextView confirmTxt;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_account2, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDestroy; onEvent only receives theme changes while
        // registered.
        EventBusUtil.register(this);

        // Must run before the loads, since their reply callbacks write into ads, recms and the
        // adapters created here.
        initUI(view);

        // The loaders must exist before loadAds and loadRecmProducts call homeLoader.
        initLoaders();

        loadAds();
        // nAll is 0 at this point, so the first page of recommendations is requested.
        loadRecmProducts(nAll);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops any further scroll ticks from being scheduled once the fragment is
        // destroyed.
        stopTimer();
        EventBusUtil.unregister(this);
    }

    /**
     * Finds the views, points every menu row at onClick, and sets up both lists with empty backing
     * lists that the load replies fill later.
     */
    private void initUI(View view) {

        topBackImg = (ImageView) view.findViewById(R.id.top_back_img);
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        paiTxt = (TextView) view.findViewById(R.id.pi_amount);
        yuanTxt = (TextView) view.findViewById(R.id.yuan_amount);
        sumTxt = (TextView) view.findViewById(R.id.sum_amount);

        avatarImg = (CircleImageView) view.findViewById(R.id.avatar_img);

        storeName = (TextView) view.findViewById(R.id.store_name);
        termTxt = (TextView) view.findViewById(R.id.term_txt);

        storeLay1 = (ViewGroup) view.findViewById(R.id.store_menu_lay1);
        storeLay2 = (ViewGroup) view.findViewById(R.id.store_menu_lay2);

        level_img = (ImageView) view.findViewById(R.id.level_img);

        // Each row sends its taps to onClick, which tells them apart by view id.
        view.findViewById(R.id.setting_img).setOnClickListener(this);
        view.findViewById(R.id.service_img).setOnClickListener(this);
        view.findViewById(R.id.theme_img).setOnClickListener(this);

        view.findViewById(R.id.left_lay).setOnClickListener(this);

        view.findViewById(R.id.pi_lay).setOnClickListener(this);
        view.findViewById(R.id.yuan_lay).setOnClickListener(this);
        view.findViewById(R.id.point_lay).setOnClickListener(this);
        view.findViewById(R.id.see_all_lay).setOnClickListener(this);
        view.findViewById(R.id.wait_pay_lay).setOnClickListener(this);
        view.findViewById(R.id.wait_delivery_lay).setOnClickListener(this);
        view.findViewById(R.id.wait_receipt_lay).setOnClickListener(this);
        view.findViewById(R.id.wait_review_lay).setOnClickListener(this);
        view.findViewById(R.id.after_sale_lay).setOnClickListener(this);

        view.findViewById(R.id.pi_balance_lay).setOnClickListener(this);
        view.findViewById(R.id.pi_point_lay).setOnClickListener(this);
        //我的回报
        view.findViewById(R.id.pi_return_lay).setOnClickListener(this);

        view.findViewById(R.id.withdraw_history_lay).setOnClickListener(this);
        view.findViewById(R.id.my_wallet_lay).setOnClickListener(this);

        view.findViewById(R.id.register_store_lay).setOnClickListener(this);
        view.findViewById(R.id.more_function_lay).setOnClickListener(this);

        view.findViewById(R.id.product_manage_lay).setOnClickListener(this);
        view.findViewById(R.id.store_manage_lay).setOnClickListener(this);
        view.findViewById(R.id.store_order_lay).setOnClickListener(this);
        view.findViewById(R.id.video_manage_lay).setOnClickListener(this);
        view.findViewById(R.id.my_qrcode_lay).setOnClickListener(this);

        view.findViewById(R.id.fav_store_lay).setOnClickListener(this);
        view.findViewById(R.id.fav_product_lay).setOnClickListener(this);

        view.findViewById(R.id.alert_lay).setOnClickListener(this);

        view.findViewById(R.id.share_lay).setOnClickListener(this);

        view.findViewById(R.id.join_lay).setOnClickListener(this);


        //vip
        view.findViewById(R.id.vip_lay).setOnClickListener(this);
        view.findViewById(R.id.partner_lay).setOnClickListener(this);

        view.findViewById(R.id.partner_tim_lay).setOnClickListener(this);
        view.findViewById(R.id.partner_msum_lay).setOnClickListener(this);
        view.findViewById(R.id.partner_gq_lay).setOnClickListener(this);


        // The list is created before the adapter, which receives it as its data.
        ads = new ArrayList<>();
        adAdapter = new NotificationSlideAdapter(getContext(), ads, this);

        alertRecyclerView = (RecyclerView) view.findViewById(R.id.alert_recycler_view);
        // Vertical custom layout manager from the notification holder class; the float argument is
        // passed as given.
        NotificationSlideItemHolder.CustomLinearLayoutManager layoutManager = new NotificationSlideItemHolder.CustomLinearLayoutManager(getContext(),
                5.0f);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        alertRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off for both lists so they do not run their own nested
        // scrolling inside the page.
        alertRecyclerView.setNestedScrollingEnabled(false);
        alertRecyclerView.setAdapter(adAdapter);

        recms = new ArrayList<>();
        recmAdapter = new RecmProductHoriAdapter(getContext(), recms, this);
        recmRecyclerView = (RecyclerView) view.findViewById(R.id.recm_recycler_view);
        // Two-column vertical staggered grid; auto-measure lets the grid size itself to its
        // content.
        StaggeredGridLayoutManager recmLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recmLayoutManager.setAutoMeasureEnabled(true);
        recmRecyclerView.setLayoutManager(recmLayoutManager);
        recmRecyclerView.setNestedScrollingEnabled(false);
        recmRecyclerView.setAdapter(recmAdapter);


        view.findViewById(R.id.see_more_lay).setOnClickListener(this);

        // Applies the current theme tint once the header image has been found.
        setTheme();
    }

    private void setTheme(){
        ThemeUtils.changeThemeColors(getContext(),
                topBackImg, ThemeUtils.TYPE.IMAGE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The profile is fetched again on every start while logged in, so coming back from another
        // screen refreshes the header; logged-out users keep the layout's default views.
        if(SharedPrefs.isLoggedIn(getContext())) getProfile();
    }

    private void initLoaders() {

        // ProfileLoader serves both the profile request and the QR-code check.
        loader = new ProfileLoader(getContext());
        homeLoader = new HomeLoader(getContext());
        // The logout reply only logs on success and toasts the error on failure; the local logout
        // in onClick does not wait for it.
        logoutLoader = new LogoutLoader(getContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("logout_success");
            }

            @Override
            public void onFailure(String error) {
                Logger.e(error);
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadAds() {

        // Each successful reply replaces the whole notification list and restarts the auto-scroll
        // timer, keeping the current curIndex.
        homeLoader.getAds(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                List<NotificationModel> list = NotificationModel.parseArray(
                        response.optJSONArray("notifications"));
                ads.clear();
                ads.addAll(list);
                adAdapter.notifyDataSetChanged();

                // startTimer cancels any running timer first, so repeated replies still leave a
                // single timer.
                startTimer();
            }

            @Override
            public void onFailure(String error) {
                // On failure the list and the timer keep their previous state.
                Logger.d("error=" + error);
            }
        });
    }

    private void loadRecmProducts(int offSet) {

        // Replaces the grid content with the reply's recommends array on success; failures are
        // only logged.
        homeLoader.getRecmProducts(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    // getJSONArray throws when recommends is missing or not an array, and the
                    // catch then leaves the grid unchanged.
                    List<ProductModel> list = ProductModel.parseRecmArray(
                            response.getJSONArray("recommends"));
                    Logger.d("count1===" + list.size());
                    recms.clear();
                    recms.addAll(list);
                    Logger.d("count2===" + recms.size());
                    recmAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
            }
        });
    }

    private void getProfile() {

        loader.getProfile(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("response=\n" + response);

                // user is updated even when the fragment has already left the screen, so a later
                // share tap still sees the newest profile.
                user = UserProfileModel.parseJson(
                        response.optJSONObject("profile"));
                // A reply that arrives after the fragment has left its screen is not shown.
                if (getActivity() == null) return;

                fetchSuccess();
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=\n" + error);
            }
        });
    }

    private void checkingQRcode() {
        // A true success flag opens the QR code screen; anything else, including a missing flag,
        // which optBoolean reads as false, opens the QR setting screen.
        loader.getQrCode(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {

                if (response.optBoolean("success")) {//已经设置过QrCode
                    startActivity(new Intent(getActivity(), ProductQRCodeActivity.class));

                } else {//没有设置过QrCode,得跳转到QrCode设置界面

                    startActivity(new Intent(getActivity(), ProductQrSettingActivity.class));
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed check only shows the error, and no screen opens.
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renders the parsed user into the header; it runs on every profile load, so the views always
     * show the last reply.
     */
    private void fetchSuccess(){

        // Saved before rendering so other screens reading SharedPrefs see the same profile.
        SharedPrefs.setMyProfile(getContext(), user);

        // A referee id of 0 shows a toast and opens the profile screen on every profile load until
        // one is set; the header below is still filled.
        if(user.getReferee_id()==0){
            Toast.makeText(getContext(), R.string.referee_error, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            getActivity().startActivity(intent);
        }

        // Glide shows the default picture while loading and when the image fails.
        GlideApp.with(avatarImg.getContext()).load(user.getImage())
                .placeholder(R.drawable.default_profile_picture)
                .error(R.drawable.default_profile_picture)
                .into(avatarImg);

        nameTxt.setText(StringUtil.getNameFromUserInfo(user));
        // Store title is the user's display name followed by the fixed store suffix.
        storeName.setText(StringUtil.getNameFromUserInfo(user) + "的店铺");

        paiTxt.setText(user.getPai_balance());
        yuanTxt.setText(user.getRmb_balance());
        // Adds two point values and keeps two decimals, for example 12.5 and 3 give 15.50;
        // Locale.CHINA keeps a dot as the decimal separator whatever the device locale.
        sumTxt.setText(String.format(Locale.CHINA, "%.2f",
                user.getPoint() + user.getPoinr_exchange30()));

        if (user.getPeriod().isEmpty() || user.getPeriod().equals("null")) {

            termTxt.setText(R.string.no_degree);
            termTxt.setVisibility(View.VISIBLE);
        } else  {

            termTxt.setVisibility(View.GONE);
        }

        // Swaps the two store menus according to whether the user already has a store.
        if (user.isHasStore()) {
            storeLay1.setVisibility(View.GONE);
            storeLay2.setVisibility(View.VISIBLE);

        } else {
            storeLay1.setVisibility(View.VISIBLE);
            storeLay2.setVisibility(View.GONE);
        }


        //等级
        if(user.getLevel_id() == 0){
            // Level ids 0 to 5 each pick a matching badge drawable; any other id leaves whatever
            // background the view already had.
            level_img.setBackgroundResource(R.drawable.ic_level0);
        }else if(user.getLevel_id() == 1){
            level_img.setBackgroundResource(R.drawable.ic_level1);
        }else if(user.getLevel_id() == 2){
            level_img.setBackgroundResource(R.drawable.ic_level2);
        }else if(user.getLevel_id() == 3){
            level_img.setBackgroundResource(R.drawable.ic_level3);
        }else if(user.getLevel_id() == 4){
            level_img.setBackgroundResource(R.drawable.ic_level4);
        }else if(user.getLevel_id() == 5){
            level_img.setBackgroundResource(R.drawable.ic_level5);
        }
    }

    /**
     * Advances the strip one item per call and wraps at the end: with 3 ads curIndex goes 0, 1, 2,
     * then the list jumps to 0 without animation and, 100 ms later, smooth-scrolls to index 1.
     */
    public void scrollNext(){

        if(curIndex < ads.size() - 1){
            curIndex++;
            alertRecyclerView.smoothScrollToPosition(curIndex);

        } else {
            // The instant jump back avoids animating through every item, and the delay lets that
            // jump settle before the next smooth scroll starts.
            alertRecyclerView.scrollToPosition(0);
            alertRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    curIndex = 1;
                    alertRecyclerView.smoothScrollToPosition(curIndex);
                }
            }, 100);
        }
    }

    /**
     * Replaces any earlier timer with one that ticks at once and then every period ms on the
     * Timer's own background thread.
     */
    public void startTimer() {

        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Ticks while the fragment has no activity are skipped; the rest are moved to the
                // UI thread because the RecyclerView may only be touched there.
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if(count > 0) scrollNext();
                            count++;
                        }
                    });
                }
            }
        }, 0, period);
    }

    /**
     * stop timer for scrolling notifications
     */
    public void stopTimer() {

        // The field is not cleared after cancelling; a repeated cancel on the same Timer has no
        // further effect.
        if(timer != null) timer.cancel();
    }

    /**
     * Dispatches by view id; most cases open an activity, and an id matching no case does nothing.
     */
    @Override
    public void onClick(View view) {

        Intent intent;
        switch (view.getId()){

            case R.id.setting_img:
                intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.service_img:
                intent = new Intent(getActivity(), HelpCenterActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.theme_img:
                intent = new Intent(getContext(), ThemeActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.left_lay:
                intent = new Intent(getActivity(), ProfileActivity.class);
                getActivity().startActivity(intent);
                break;

            // All three balance rows open the same money screen.
            case R.id.pi_lay:
            case R.id.yuan_lay:
            case R.id.point_lay:
                intent = new Intent(getActivity(), MyMoneyActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.see_all_lay:
                intent = new Intent(getActivity(), BuyOrderList2Activity.class);
                getActivity().startActivity(intent);
                break;

            // TAP values 1 to 4 go with the pay, delivery, receipt and review rows in that order,
            // while see_all passes no TAP.
            case R.id.wait_pay_lay:
                intent = new Intent(getActivity(), BuyOrderList2Activity.class);
                intent.putExtra("TAP", 1);
                getActivity().startActivity(intent);
                break;

            case R.id.wait_delivery_lay:
                intent = new Intent(getActivity(), BuyOrderList2Activity.class);
                intent.putExtra("TAP", 2);
                getActivity().startActivity(intent);
                break;

            case R.id.wait_receipt_lay:
                intent = new Intent(getActivity(), BuyOrderList2Activity.class);
                intent.putExtra("TAP", 3);
                getActivity().startActivity(intent);
                break;

            case R.id.wait_review_lay:
                intent = new Intent(getActivity(), BuyOrderList2Activity.class);
                intent.putExtra("TAP", 4);
                getActivity().startActivity(intent);
                break;

            case R.id.fav_store_lay:
                intent = new Intent(getActivity(), FavoriteStoresActivity.class);
                getActivity().startActivity(intent);
                break;

            // BILLING_CURRENCY is 1 for this row and 3 for the point row, choosing which billing
            // history the screen loads.
            case R.id.pi_balance_lay:
                intent  = new Intent(getContext(), BillingDetailActivity.class);
                intent.putExtra("BILLING_CURRENCY", 1);
                getActivity().startActivity(intent);

                //账户钱包可显示余额变化记录
                break;

            case R.id.pi_point_lay:
                intent  = new Intent(getContext(), BillingDetailActivity.class);
                intent.putExtra("BILLING_CURRENCY", 3);
                getActivity().startActivity(intent);

                //账户钱包可显示余额变化记录
                break;

            case R.id.partner_tim_lay://我的团队
                startActivity(new Intent(getActivity(), MyTeamActivity.class));
                break;

            case R.id.partner_msum_lay://盈利详细

                startActivity(new Intent(getActivity(), ProfitDetailActivity.class));

                break;

            // The page URL carries the device token from SharedPrefs as a query parameter.
            case R.id.partner_gq_lay://共求伙伴
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("URL","https://api.market.example/gpqq?token_id=" +
                        SharedPrefs.getDeviceToken(getContext()));
                startActivity(intent);
                break;

            case R.id.partner_lay:
                intent = new Intent(getActivity(), MyPartnerActivity.class);
                getActivity().startActivity(intent);
                break;

            // With no profile loaded yet the tap is ignored; with referee id 0 the user goes to
            // the profile screen; otherwise the share page opens with the user's id.
            case R.id.share_lay:
                //我的推荐
                if (user == null) break;
                if(user.getReferee_id()==0){
                    Toast.makeText(getContext(), R.string.referee_error, Toast.LENGTH_SHORT).show();
                    intent = new Intent(getActivity(), ProfileActivity.class);
                    getActivity().startActivity(intent);
                    break;
                }else {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("URL",
                            "http://www.market.example/public/webshare/?uid=" + SharedPrefs.getMyID(getContext()));
                    startActivity(intent);
                }
                break;

            case R.id.vip_lay://vip
                startActivity(new Intent(getActivity(), PurchaseLevelActivity.class));
                break;

            case R.id.pi_return_lay://我的回报
                intent  = new Intent(getContext(), ReturnDetailActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.more_function_lay:
                intent = new Intent(getActivity(), MyStoreActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.product_manage_lay:
                intent = new Intent(getActivity(), ProductManageActivity.class);
                getActivity().startActivity(intent);
                break;

            // Store management opens the same registration screen as the register store row.
            case R.id.store_manage_lay:
                intent = new Intent(getActivity(), RegisterStoreActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.store_order_lay:
                intent = new Intent(getActivity(), OrderManage2Activity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.video_manage_lay:
                intent = new Intent(getActivity(), MyVideoManageActivity.class);
                getActivity().startActivity(intent);
                break;

            // Favorite products open a web page keyed by the user's id rather than a native
            // screen.
            case R.id.fav_product_lay:
                startActivity(new Intent(getActivity(), WebViewActivity.class).
                        putExtra("URL","http://market.example/event/main?uid=" + SharedPrefs.getMyID(getContext())));
                break;

            case R.id.after_sale_lay:
                getActivity().startActivity(new Intent(getContext(), AfterSaleActivity.class));
                break;


            //我要开店
            case R.id.register_store_lay:
                intent = new Intent(getActivity(), RegisterStoreActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.my_wallet_lay:
                // 我的钱包
                intent = new Intent(getActivity(), MyMoneyActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.alert_lay:
                // 消息通知

                intent = new Intent(getActivity(), AlertsActivety.class);
                getActivity().startActivity(intent);
                break;

            // The screen to open is decided only once checkingQRcode's reply arrives.
            case R.id.my_qrcode_lay:

                checkingQRcode();
                break;

            case R.id.withdraw_history_lay:

                // PAYMENT_TYPE false is passed to the history screen as given.
                intent = new Intent(getContext(), PaymentHistoryActivity.class);
                intent.putExtra("PAYMENT_TYPE", false);
                getActivity().startActivity(intent);
                break;

            case R.id.see_more_lay:

                // Both branches reload from nAll, which is first reset to 0 once it reaches
                // nTotal; each reload replaces the grid rather than appending.
                if(nAll < nTotal){

                    loadRecmProducts(nAll);
                } else {

                    nAll = 0;
                    loadRecmProducts(nAll);
                }
                break;

            // Logs out locally at once: the server request is fired, the token is cleared, the
            // logged-in flag is set false and LOGOUT is posted for listeners, all without waiting
            // for the request's reply.
            case R.id.logout_txt:
                Logger.d("logout_txt");
                logoutLoader.execute();
                SharedPrefs.setToken(getContext(), "");
                SharedPrefs.setLoggedIn(getContext(), false);
                EventBus.getDefault().post(EBSuccessRegister.LOGOUT);

                break;
        }
    }

    /**
     * Any notification tap opens the alerts list; the tapped notification itself is not used.
     */
    @Override
    public void adItemClicked(NotificationModel notification){

        Intent intent = new Intent(getActivity(), AlertsActivety.class);
        getActivity().startActivity(intent);
    }

    /**
     * Opens product detail for the tapped product's id; position is always sent as 0, whatever pos
     * was tapped.
     */
    @Override
    public void clickItem(int pos, ProductModel product) {
        Intent intent =new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("product_id", product.getId());
        intent.putExtra("position", 0);
        getActivity().startActivity(intent);
    }

    /**
     * Delivered on the main thread because setTheme changes a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedTheme event) {
        setTheme();
    }
}
