/*
 * Shows a web-hosted game in a WebView for the current user, building the page URL from the stored
 * user id and device token. onViewCreated wires up the header, the back control and the WebView,
 * then starts the first load. A custom WebViewClient keeps all navigation inside the view and
 * toggles the spinner, the loading overlay and the back arrow as pages start and finish. The
 * fragment also listens on EventBus and reloads with fresh credentials after a login or register.
 * The first load is skipped when SharedPrefs reports no logged-in user.
 */
package com.obvalor.shop.game;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameFragment extends Fragment {
    /**
     * Base address; getUrl appends the user id and the key as query values.
     */
    private final String url = "https://www.game-host.example/game_api/loading.php?user=";
    protected WebView mainView;
    /**
     * Overlay that loadUrl shows and only onPageFinished hides.
     */
    protected ViewGroup loadingLay;
    protected SpinKitView spinner;
    protected TextView titleTxt;
    protected ImageView backBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    /**
     * Runs after the layout is inflated. mainView and the other view fields stay null until then,
     * and the click, page and event callbacks all use them.
     */
    private void initUI(View view){

        titleTxt = (TextView) view.findViewById(R.id.title_txt);
        titleTxt.setText("");
        // The title is blanked and the right header button hidden.
        view.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        // back_btn1 only has its visibility toggled and starts hidden. The click handler sits on
        // the separate back_btn view.
        backBtn = (ImageView) view.findViewById(R.id.back_btn1);
        backBtn.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the WebView history; with no history the click does nothing.
                if (mainView.canGoBack()) {
                    mainView.goBack();
                }
            }
        });

        spinner = (SpinKitView) view.findViewById(R.id.loading_spinner);
        loadingLay = (ViewGroup) view.findViewById(R.id.loading_lay);

        mainView = (WebView)view.findViewById(R.id.webView);
        mainView.setVerticalScrollBarEnabled(false);
        mainView.setHorizontalScrollBarEnabled(false);
        // DOM storage lets the loaded page use localStorage.
        mainView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mainView.getSettings().setDomStorageEnabled(true);
        // Swallow move events so the page cannot be scrolled
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every action other than a move returns false, so taps still reach the WebView.
                if(event.getAction() == MotionEvent.ACTION_MOVE) return true;
                else return false;
            }
        });
        mainView.getSettings().setJavaScriptEnabled(true);
        // The client is attached before the first load so that its callbacks fire for that load
        // too.
        setWebViewClient(mainView);

        loadUrl();
    }

    /**
     * Shows the overlay first. If no user is logged in, nothing loads and the overlay stays up,
     * because only onPageFinished hides it.
     */
    public void loadUrl(){
        loadingLay.setVisibility(View.VISIBLE);
        if(SharedPrefs.isLoggedIn(getContext())){
            mainView.loadUrl(getUrl());
        }
    }
    private String getUrl(){
        // Locale.CHINA pins the number format so %d prints plain digits whatever the device
        // locale. For example, id 42 and key abc give the base URL followed by 42&key=abc.
        return String.format(Locale.CHINA, "%s%d&key=%s", url, SharedPrefs.getMyID(getContext()), SharedPrefs.getDeviceToken(getContext()));
    }

    public void setWebViewClient(final WebView webView) {

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("-----------shouldOverrideUverrirlLoading=" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("------------onPageStarted=" + url);

                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.d("-------------onLoadResource=" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Checks the history after each load. The back arrow shows only when goBack is
                // possible, and both branches hide the spinner and the overlay.
                if (webView.canGoBack()) {
                    Logger.d("can_go_back_____________");
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                backBtn.setVisibility(View.VISIBLE);
                                spinner.setVisibility(View.GONE);
                                loadingLay.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    Logger.d("can_go_back_____________no");
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                backBtn.setVisibility(View.INVISIBLE);
                                spinner.setVisibility(View.GONE);
                                loadingLay.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                Logger.d("-----------------onPageFinished=" + url);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts from onStart until onDestroy.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Delivered on the main thread. LOGIN and REGISTER reload the page through getUrl so the new
     * id and token are used, without checking the login state again. LOGOUT leaves the current
     * page as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(EBSuccessRegister event) {
        if (event.equals(EBSuccessRegister.LOGOUT)) {
        } else if (event.equals(EBSuccessRegister.LOGIN)) {
            mainView.loadUrl(getUrl());
        } else if (event.equals(EBSuccessRegister.REGISTER)) {
            mainView.loadUrl(getUrl());
        }
    }
}
