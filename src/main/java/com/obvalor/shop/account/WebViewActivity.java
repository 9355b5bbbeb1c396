/*
 * Shows a web page inside the app with a plain white title bar. The address comes from the Intent
 * extra under the URL key, or from the built-in default when there are no extras. Every link is
 * kept in the same WebView, a spinner shows while a page loads, and the header shows each page's
 * title once it has loaded.
 */
package com.obvalor.shop.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;

public class WebViewActivity extends BaseWithAnimActivity {

    /**
     * Extra key under which callers pass the address to open.
     */
    public static final String URL = "URL";
    protected WebView mainView;
    protected ImageView bgImg;
    protected ImageView backImg;
    protected TextView titleTxt;
    protected SpinKitView spinner;
    private String url = "http://api.shop.example/aboutus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // If extras exist but lack the URL key, Bundle.getString returns null, which replaces the
        // default.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            url = b.getString(URL);
        }

        initUI();
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.service_detail);
        titleTxt.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));
        bgImg = (ImageView) findViewById(R.id.back_img);
        bgImg.setImageResource(R.drawable.white_background);
        backImg = (ImageView) findViewById(R.id.back_btn1);
        backImg.setColorFilter(ContextCompat.getColor(this, R.color.main_text_color));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        spinner = (SpinKitView) findViewById(R.id.loading_spinner);

        mainView = (WebView) findViewById(R.id.webView);
        // DOM storage and JavaScript are turned on for pages that need them.
        mainView.getSettings().setDomStorageEnabled(true);
        mainView.getSettings().setJavaScriptEnabled(true);
        setWebViewClient(mainView);
        mainView.loadUrl(url);
    }

    public void setWebViewClient(final WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("-----------shouldOverrideUrlLoading=" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner is shown when a page starts and hidden when it finishes, whatever
                // canGoBack returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spinner.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("-----------onPageFinished=" + url);
                if (webView.canGoBack()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setVisibility(View.GONE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setVisibility(View.GONE);
                        }
                    });
                }
                // The header takes the loaded page's own title in place of the service_detail
                // text.
                titleTxt.setText(view.getTitle());
            }
        });
    }


}
