/*
 * Web page screen that loads a fixed share URL in a JavaScript-enabled WebView and shows a spinner
 * while pages load. Links open inside the same WebView. File downloads from the page go to the
 * system DownloadManager, saving into the public Downloads folder. The download listener is
 * installed only after write-storage permission is confirmed. requestPermissions either installs
 * it at once or asks EasyPermissions, and the grant comes back through onRequestPermissionsResult,
 * the granted callback and the annotated method.
 */
package com.obvalor.shop.account;

import android.Manifest;
import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ShareWebViewActivity extends BaseWithAnimActivity implements EasyPermissions.PermissionCallbacks {

    protected WebView mainView;
    protected SpinKitView spinner;
    static final int REQUEST_PERMISSION = 1;
    private final String url = "http://api.share.example/qrcode";

    protected TextView titleTxt;
    protected ImageView bgImg;
    protected ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_web_view);

        initUI();
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.my_share_app);
        titleTxt.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));

        bgImg = (ImageView) findViewById(R.id.back_img);
        bgImg.setImageResource(R.drawable.white_background);

        backImg = (ImageView) findViewById(R.id.back_btn1);
        backImg.setColorFilter(ContextCompat.getColor(this, R.color.main_text_color));

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        spinner = (SpinKitView) findViewById(R.id.loading_spinner);

        mainView = (WebView) findViewById(R.id.webView);
        // The page needs DOM storage and JavaScript enabled before it loads.
        mainView.getSettings().setDomStorageEnabled(true);
        mainView.getSettings().setJavaScriptEnabled(true);
        setWebViewClient(mainView);

        // Permissions are requested before the first load. Until they are granted, this class sets
        // no download listener on the WebView.
        requestPermissions();
        mainView.loadUrl(url);
    }

    public void setWebViewClient(final WebView wv) {
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("-----------shouldOverrideUrlLoading=" + url);
                // Every navigation is loaded in this same WebView. Returning true tells the
                // WebView the app has handled the URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner is shown for each page start, including pages reached by following
                // links.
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
                // Both branches only hide the spinner.
                if (wv.canGoBack()) {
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
            }
        });
    }

    private void setDownloadListener(final WebView wv) {
        Logger.d("set_download_listener");
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {
                Logger.d("download_started--------------");
                // Spaces are encoded before parsing, so "a b.png" becomes "a%20b.png".
                url = url.replace(" ", "%20");
                // The file name is derived from the URL, the Content-Disposition header and the
                // MIME type, and it is used as both the download title and the saved file name.
                String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimeType);
                // The WebView's cookies and user agent are forwarded so the download request
                // carries the same session as the page.
                String cookie = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("Cookie", cookie);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading File");
                request.setTitle(filename);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saving to the public Downloads folder is what requires the write-storage
                // permission.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                if (dm != null) {
                    dm.enqueue(request);
                }
                // This toast appears even if DownloadManager was unavailable and nothing was
                // queued.
                Toast.makeText(getApplicationContext(), "下载图像", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the results to EasyPermissions lets it dispatch to onPermissionsGranted or
        // onPermissionsDenied and re-run the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_required), REQUEST_PERMISSION, perms);
        } else {
            // Permission is already held, so the listener is installed immediately. Installing it
            // again from the granted callback just replaces the same listener.
            setDownloadListener(mainView);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setDownloadListener(mainView);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial is only logged, so downloads stay without a listener for the life of this
        // screen.
        if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("You need this READ_EXTERNAL_STORAGE for downloading photo");
        }
    }
}
