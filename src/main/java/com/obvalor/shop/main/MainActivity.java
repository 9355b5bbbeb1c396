/*
 * Runs the shop's main screen: a bottom navigation bar drives a view pager of fragments, and a
 * welcome image covers both until a WELCOME close event fades it out. onCreate builds the UI,
 * registers for bus events and fetches the settings; when the server reports a newer build, that
 * fetch posts an update event back to this activity. On a fresh start and on each new intent,
 * intent actions and link query parameters become delayed launches of detail screens. Tabs 2 and 4
 * need a login: the tab asked for is kept in navigationPos and selected once a LOGIN or REGISTER
 * event arrives. Once started, a location client reports the city over the bus and then stops
 * itself.
 */
package com.obvalor.shop.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithStartAnimActivity;
import com.obvalor.shop.PaiShopApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.HelpCenterActivity;
import com.obvalor.shop.account.OrderDetailActivity;
import com.obvalor.shop.account.PaymentDetailActivity;
import com.obvalor.shop.events.EBChangedLocation;
import com.obvalor.shop.events.EBChangedTheme;
import com.obvalor.shop.events.EBClicked;
import com.obvalor.shop.events.EBClosedScreen;
import com.obvalor.shop.events.EBMessageArrived;
import com.obvalor.shop.events.EBOpenUpdateDialog;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.game.GameFragment;
import com.obvalor.shop.guide.StoreDetailActivity;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.SettingModel;
import com.obvalor.shop.login_signup.LoginActivity;
import com.obvalor.shop.social.ChatListActivity;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseWithStartAnimActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Action names matched in handleAction and set again on the intents it starts, so the target
     * screens can tell why they were opened.
     */
    public static final String INTENT_ACTION_CHAT = "INTENT_ACTION_CHAT";
    public static final String INTENT_ACTION_NEW_PRODUCT = "INTENT_ACTION_NEW_PRODUCT";
    public static final String INTENT_ACTION_ORDER = "INTENT_ACTION_ORDER";
    public static final String INTENT_ACTION_PAYMENT = "INTENT_ACTION_PAYMENT";

    public static final String INTENT_ACTION_SUPPORT = "INTENT_ACTION_SUPPORT";
    private static final int REQUEST_CODE_LOCATION = 0x001;
    /**
     * Unselected tab icons, indexed by bar position; changeIcon expects the same length and order
     * as selected.
     */
    private static final int[] origins = {
            R.drawable.navigation_home,
            R.drawable.navigation_category,
            R.drawable.navigation_discovery,
            R.drawable.navigation_guide,
            R.drawable.navigation_my
    };
    private static final int[] selected = {
            R.drawable.navigation_home_select,
            R.drawable.navigation_category_select,
            R.drawable.navigation_discovery_select,
            R.drawable.navigation_guide_select,
            R.drawable.navigation_my_select
    };
    /**
     * Null until initLocation runs; the listener stops it after the first fix that carries a city.
     */
    public LocationClient mLocationClient;
    /**
     * Milliseconds allowed between two back presses for the second one to leave.
     */
    private final long back_dur = 1000;
    private SocialLoader loader;
    private MyLocationListener myListener = new MyLocationListener();
    private AHBottomNavigation bottomNavigation;
    private AHBottomNavigationAdapter navigationAdapter;
    /**
     * The last tab that was actually shown; a login-gated selection is reverted to it.
     */
    private int currentPos = 0;
    /**
     * -1 means no gated tab is waiting. Nothing here resets it, so every later LOGIN or REGISTER
     * event selects that tab again.
     */
    private int navigationPos = -1;
    private int[] tabColors;
    private AHBottomNavigationViewPager viewPager;
    private Fragment currentFragment;
    private MainViewPagerAdapter adapter;
    private boolean isHiddenWelcome = false;
    private ViewGroup welcomeImg;
    /**
     * Time of the last back press that only showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long back_time = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initUI();
        EventBusUtil.register(this);
        loader = new SocialLoader(this);
        loadSetting();

        // A recreated activity still holds the same intent, so replaying it here would open the
        // same detail screen a second time.
        if (savedInstanceState == null) {
            handleAction();
            handleDeepLink();
        }
    }

    // singleTask: a tapped push or a shared link reaches the running screen here.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleAction and handleDeepLink read getIntent(), so the new intent must replace the old
        // one before they run.
        setIntent(intent);
        handleAction();
        handleDeepLink();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the locale is applied again after returning from other screens.
        PaiShopApp.changeLang(this, "zh");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBusUtil.unregister(this);
    }

    // Leaving requires a second back press within back_dur.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 5000 ms shows the toast and stores 5000; a press at 5600 is 600 ms
        // later, under 1000, so default handling closes the screen; a press at 6200 is 1200 ms
        // later and shows the toast again. Returning false skips the default handling, so the
        // activity stays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long current = System.currentTimeMillis();
            if (current - back_time < back_dur) {
                return super.onKeyDown(keyCode, event);
            } else {
                Toast.makeText(this, R.string.back_button_message, Toast.LENGTH_SHORT).show();
                back_time = current;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The tab listener below reads adapter, which is only assigned near the end of this method, so
     * nothing may select a tab before that point.
     */
    private void initUI() {
        welcomeImg = findViewById(R.id.welcome_img);
        Random random = new Random();
        int startPos = random.nextInt(1);
        int[] startImages = new int[]{
                R.drawable.splash_20181207210102,
        };
        welcomeImg.setBackgroundResource(startImages[startPos]);
        if (isHiddenWelcome) {
            Logger.d("showed_welcome----------------");
            welcomeImg.setVisibility(View.GONE);
        }
        welcomeImg.setVisibility(View.VISIBLE);


        // Lets vector drawables referenced from resources load on devices older than API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        bottomNavigation = findViewById(R.id.bottom_tab);
        viewPager = findViewById(R.id.nav_pager);
        tabColors = this.getApplicationContext().getResources().getIntArray(R.array.tab_colors);
        navigationAdapter = new AHBottomNavigationAdapter(this, R.menu.nav_menu);
        navigationAdapter.setupWithBottomNavigation(bottomNavigation, tabColors);
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#ffffff"));
        // Keeps the bar fixed in place instead of letting it slide away while content scrolls.
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(getResources().getColor(R.color.gradient_theme_end_color));
        bottomNavigation.setInactiveColor(getResources().getColor(R.color.gray_text_color));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Tapping the tab already shown does nothing; returning true keeps it selected.
                if (wasSelected) {
                    return true;
                }
                Logger.d("selected" + position + "  curpos=" + currentPos);
                // Tabs 2 and 4 require login; restore the previous tab and open the login screen.
                if (!SharedPrefs.isLoggedIn(getApplicationContext()) && (position == 2 || position == 4)) {
                    // Returning true below lets the bar select the tapped tab, so the switch back
                    // to currentPos is posted to run after that.
                    bottomNavigation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomNavigation.setCurrentItem(currentPos);
                        }
                    }, 100);

                    // Remembered so onRegisterEvent can open this tab once the login succeeds.
                    navigationPos = position;
                    Logger.d("navigation_pos=" + navigationPos);
                    gotoLogin();
                } else {
                    currentPos = position;
                    // false switches pages without the sliding animation through the pages in
                    // between.
                    viewPager.setCurrentItem(position, false);
                    currentFragment = adapter.getCurrentFragment();
                    // The reload only happens when the page at tab 2 is a GameFragment.
                    if (position == 2 && adapter.getCurrentFragment() instanceof GameFragment) {
                        Logger.d("reload_url======================");
                        ((GameFragment) adapter.getCurrentFragment()).loadUrl();
                    }
                    // Icons change only for accepted selections, so a tab refused for lack of
                    // login never shows its selected icon.
                    changeIcon(currentPos);
                }


                return true;
            }
        });

        bottomNavigation.setOnNavigationPositionListener(new AHBottomNavigation.OnNavigationPositionListener() {
            @Override public void onPositionChange(int y) {
                Logger.d("position=" + y);
            }
        });

        // With six pages and a limit of 5 on each side, every page stays within the limit from any
        // other page, so no created fragment is torn down when tabs switch.
        viewPager.setOffscreenPageLimit(5);
        adapter = new MainViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The adapter has no primary item until the pager sets one, so this can still be null
        // here.
        currentFragment = adapter.getCurrentFragment();
        // Replaces the accent set earlier in this method with the colour for the saved theme.
        setTheme();
    }

    /**
     * Passes the category selection to the CategoryFragment at adapter index 5, then shows the
     * given page without touching the bar, so the bar's selection and currentPos stay unchanged.
     */
    public void setSubCategoryFragment(int position, long mainCateId, int subPos) {
        adapter.setSubCategoryFragment(mainCateId, subPos);
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Changes only the pager page; the bottom bar keeps its selected tab.
     */
    public void setMainCategoryFragment(int position) {
        viewPager.setCurrentItem(position, false);
    }

    private void setTheme() {
        SharedPrefs.Theme prefTheme = SharedPrefs.getPrefTheme(this);
        switch (prefTheme) {
            // Any theme other than RED, BLUE or ETC gets the same accent that initUI sets.
            default:
                bottomNavigation.setAccentColor(getResources().getColor(R.color.gradient_theme_end_color));
                break;
            case RED:
                bottomNavigation.setAccentColor(getResources().getColor(R.color.red_theme_color));
                break;
            case BLUE:
                bottomNavigation.setAccentColor(getResources().getColor(R.color.blue_theme_color));
                break;
            case ETC:
                bottomNavigation.setAccentColor(getResources().getColor(R.color.etc_theme_color));
                break;
        }
    }

    /**
     * Example: pos 1 gives item 1 navigation_category_select and the other four their plain icons.
     * The loop runs over five indexes, so the bar needs at least five items.
     */
    private void changeIcon(int pos) {
        for (int i = 0; i < selected.length; i++) {
            if (i == pos)
                bottomNavigation.getItem(i).setDrawable(selected[i]);
            else
                bottomNavigation.getItem(i).setDrawable(origins[i]);
        }
    }

    /**
     * Builds the client and hangs myListener on it. The address option fills in the city, and the
     * listener acts on nothing without it.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // Also accepts locations from simulated GPS providers.
        option.setEnableSimulateGps(true);
        mLocationClient.setLocOption(option);
    }

    private void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Runs after each LOGIN or REGISTER event; success and failure are only logged, and nothing
     * retries.
     */
    private void registerToken() {
        loader.registerToken(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("token_register_success");
            }

            @Override public void onFailure(String message) {
                Logger.e("token_register_fail");
            }
        });
    }

    /**
     * Stores the system settings, as SettingActivity does, before the lists that read them bind,
     * and offers the update when the server's android_version is newer than this 2.82.
     */
    private void loadSetting() {
        // The setting is stored before the version check, because the update-dialog handler reads
        // the download URL back from SharedPrefs. Example: 2.9 posts the event; 2.82 does not; a
        // missing field gives NaN from optDouble, and NaN > 2.82 is false.
        new HomeLoader(this).getSetting(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SharedPrefs.setSetting(getApplicationContext(), SettingModel.parseJSON(jsonObject.optJSONObject("info")));
                if (jsonObject.optJSONObject("info").optDouble("android_version") > Double.valueOf("2.82")) {
                    EventBus.getDefault().post(EBOpenUpdateDialog.INSTANCE);
                }
            }

            @Override public void onFailure(String error) {
                Logger.e("error" + error);
            }
        });
    }

    /**
     * OK opens the download URL with ACTION_VIEW, which goes to whatever app handles it. Cancel
     * only closes the dialog.
     */
    private void showUpdateDialog(final String downloadUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.want_to_update_q);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                startActivityWithoutAnim(intent);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(EBSuccessRegister registerEvent) {
        // Logout goes back to tab 0, since the current tab may be one that needs a login.
        if (registerEvent.equals(EBSuccessRegister.LOGOUT)) {
            bottomNavigation.setCurrentItem(0);
        } else if (registerEvent.equals(EBSuccessRegister.LOGIN)) {
            registerToken();
            if (navigationPos != -1) {
                Logger.d("navigation_pos=" + navigationPos);
                bottomNavigation.setCurrentItem(navigationPos);
            }
        } else if (registerEvent.equals(EBSuccessRegister.REGISTER)) {
            registerToken();
            if (navigationPos != -1) {
                Logger.d("navigation_pos=" + navigationPos);
                bottomNavigation.setCurrentItem(navigationPos);
            }
        }
    }

    /**
     * Only HOME_LIVE is handled. A logged-out user gets a toast rather than the login screen, and
     * navigationPos is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickLive(EBClicked clicked) {
        if (clicked.equals(EBClicked.HOME_LIVE)) {
            if (SharedPrefs.isLoggedIn(this)) {
                bottomNavigation.setCurrentItem(2);
            } else {
                Toast.makeText(this, R.string.first_login_please, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArrivedMessage(EBMessageArrived messageArrived) {
        Logger.d("main_activity__message_received---");
        // Only a tapped notification opens the chat list for its room; other messages are only
        // logged.
        if (messageArrived.isClicked()) {
            Intent intent = new Intent(this, ChatListActivity.class);
            intent.setAction(INTENT_ACTION_CHAT);
            intent.putExtra("room_id", messageArrived.getRoomId());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWelcome(EBClosedScreen closedScreen) {
        Logger.d("main_activity__message_received---");
        if (closedScreen == EBClosedScreen.WELCOME) {
            // The visibility check makes a second WELCOME event do nothing. The fade waits 1000
            // ms, then lasts 1500 ms.
            if (welcomeImg.getVisibility() == View.VISIBLE) {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setStartOffset(1000);
                animation.setDuration(1500);
                welcomeImg.setAnimation(animation);
                welcomeImg.setVisibility(View.GONE);
                isHiddenWelcome = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBOpenUpdateDialog openUpdateDialog) {
        Logger.d("open_update---");
        // Depends on loadSetting having stored the setting before posting this event.
        showUpdateDialog(SharedPrefs.getSetting(this).getAndroidUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBChangedTheme changedTheme) {
        setTheme();
        // Selects the current item again so the bar redraws in the new accent; the tab listener
        // sees wasSelected and changes nothing else.
        bottomNavigation.setCurrentItem(bottomNavigation.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sends the result on to onPermissionsGranted or onPermissionsDenied, and
        // after a grant runs the method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_CODE_LOCATION)
    private void requestCodeLocationPermissions() {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // If the permission is already held, the client is set up at once; otherwise the system
        // dialog is shown with the rationale string.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            initLocation();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required), REQUEST_CODE_LOCATION, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            initLocation();
        }
    }

    /**
     * A denial leaves location off, so no city is posted or stored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Each branch reads its id from the extras (getLong gives 0 for a missing key) and posts the
     * launch on the bar with a 200 ms delay, so it runs after the current creation pass.
     */
    private void handleAction() {
        Logger.d("handleAction--------------------");
        String action = getIntent().getAction();

        Logger.d("action=" + action);
        final Bundle bundle = getIntent().getExtras();
        // An intent without extras, such as a plain launcher start, opens nothing even when its
        // action matches.
        if (bundle == null) {
            return;
        }
        if (INTENT_ACTION_CHAT.equals(action)) {
            final long roomId = bundle.getLong("room_id");
            Logger.d("roomId=" + roomId);
            bottomNavigation.postDelayed(new Runnable() {
                @Override public void run() {
                    Intent intent = new Intent(MainActivity.this, ChatListActivity.class);
                    intent.setAction(MainActivity.INTENT_ACTION_CHAT);
                    intent.putExtra("room_id", roomId);
                    startActivity(intent);
                }
            }, 200);
        } else if (INTENT_ACTION_ORDER.equals(action)) {
            final long orderId = bundle.getLong("ORDER_ID");
            final String from = bundle.getString("FROM");
            Logger.d("orderId=" + orderId + "\nfrom=" + from);
            bottomNavigation.postDelayed(new Runnable() {
                @Override public void run() {
                    // Selecting tab 4 goes through the tab listener, so a logged-out user gets the
                    // login screen as well as the detail screen.
                    bottomNavigation.setCurrentItem(4);
                    Intent intent = new Intent(MainActivity.this, OrderDetailActivity.class);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("FROM", from);
                    startActivity(intent);
                }
            }, 200);
        } else if (INTENT_ACTION_SUPPORT.equals(action)) {
            // Support notifications carry the ticket id under the same "room_id" key used for
            // chat.
            final long ticketId = bundle.getLong("room_id");
            Logger.d("ticketId=" + ticketId);
            bottomNavigation.postDelayed(new Runnable() {
                @Override public void run() {
                    bottomNavigation.setCurrentItem(4);
                    Intent intent = new Intent(MainActivity.this, HelpCenterActivity.class);
                    intent.setAction(MainActivity.INTENT_ACTION_SUPPORT);
                    intent.putExtra("room_id", ticketId);
                    intent.putExtra("ticket_status", false);
                    startActivity(intent);
                }
            }, 200);
        } else if (INTENT_ACTION_NEW_PRODUCT.equals(action)) {
            // Product notifications open the product page without changing the tab.
            final long product_id = bundle.getLong("product_id");

            bottomNavigation.postDelayed(new Runnable() {
                @Override public void run() {
                    Intent intent = new Intent(MainActivity.this, ProductDetailActivity.class);
                    intent.putExtra("product_id", product_id);
                    startActivity(intent);
                }
            }, 200);
        } else if (INTENT_ACTION_PAYMENT.equals(action)) {
            final long id = bundle.getLong("PAYMENT_ID");
            bottomNavigation.postDelayed(new Runnable() {
                @Override public void run() {
                    bottomNavigation.setCurrentItem(4);
                    Intent intent = new Intent(MainActivity.this, PaymentDetailActivity.class);
                    intent.putExtra("PAYMENT_ID", id);
                    startActivity(intent);
                }
            }, 200);
        }
    }

    /**
     * A product parameter wins over a store parameter when both are present. A non-numeric id
     * opens nothing.
     */
    private void handleDeepLink() {
        // Example: ?store=7 starts StoreDetailActivity with store_id 7; ?product=42&store=7 opens
        // only product 42.
        Uri uri = getIntent().getData();
        if (uri != null) {
            Logger.d("deeplink=" + uri.getPath());
        }
        if (uri != null && uri.getQueryParameter("product") != null) {
            final long id;
            try {
                // Long.valueOf also throws for an empty value or one such as "12a", and both end
                // the method.
                id = Long.valueOf(uri.getQueryParameter("product"));
            } catch (NumberFormatException e) {
                return;
            }
            Logger.d("data=" + uri.getPath() + "\nid=" + id);
            bottomNavigation.postDelayed(new Runnable() {
                @Override public void run() {
                    Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);

                    intent.putExtra("product_id", id);
                    startActivity(intent);
                }
            }, 200);
        } else if (uri != null && uri.getQueryParameter("store") != null) {
            final long id;
            try {
                id = Long.valueOf(uri.getQueryParameter("store"));
            } catch (NumberFormatException e) {
                return;
            }

            Logger.d("store=" + uri.getPath() + "\nid=" + id);
            bottomNavigation.postDelayed(new Runnable() {
                @Override public void run() {
                    Intent intent = new Intent(getApplicationContext(), StoreDetailActivity.class);
                    intent.putExtra("store_id", id);
                    startActivity(intent);
                }
            }, 200);
        }
    }

    /**
     * Only a fix that carries a city is acted on. That fix is posted, stored as the user's city,
     * and stops the client, so one fix with a city ends updates, while fixes without a city leave
     * the client running.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float radius = location.getRadius();

            int errcode = location.getLocType();
            String city = location.getCity();
            String district = location.getDistrict();
            String street = location.getStreet();
            String description = location.getLocationDescribe();
            List<Poi> pois = new ArrayList();

            Logger.d("\nlatitude=" + location.getLatitude()
                    + "\nlongitude=" + location.getLongitude()
                    + "\nradius=" + radius
                    + "\nerrorcode=" + errcode
                    + "\ncity=" + city
                    + "\ndistrict=" + district
                    + "\nstreet=" + street
                    + "\ndescription=" + description
            );
            String pois_str = "";
            for (int i = 0; i < pois.size(); i++) {
                pois_str += "\npoiname" + i + "==" + pois.get(0).getName() + "  poiId=" + pois.get(0).getId() + "  rank=" + pois.get(0).getRank();
            }
            Logger.d("poi==" + pois_str);


            if (city != null) {
                EBChangedLocation eb = new EBChangedLocation(city, latitude, longitude, radius, true);
                EventBus.getDefault().post(eb);
                SharedPrefs.setMyCity(getApplicationContext(), city);
                Logger.e("main_city=" + city);
                mLocationClient.stop();
            }
        }
    }

}
