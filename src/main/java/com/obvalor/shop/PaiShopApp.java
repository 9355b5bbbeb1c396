package com.obvalor.shop;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.obvalor.shop.social.model.ArticleModel;
import com.obvalor.shop.utils.LoggerUtils;
import com.obvalor.shop.utils.NetworkUtils;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.Locale;
import java.util.UUID;

/**
 * The application: sets up logging and the device token at start, and carries the article that
 * the Discover list hands to ArticleDetailActivity.
 */
public class PaiShopApp extends Application {

    private static PaiShopApp instance;

    private ArticleModel detailArticle;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoggerUtils.setupDefaultLogger();
        // The push service's registration id stands here: one id per installation, kept across
        // starts, which the backend gets with api/device/token.
        if (SharedPrefs.getDeviceToken(this).isEmpty()) {
            SharedPrefs.setDeviceToken(this, UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static PaiShopApp getApplication() {
        return instance;
    }

    public static boolean hasInternet(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Sets the locale of the given context's resources, for example "zh" or "en".
     */
    @SuppressWarnings("deprecation")
    public static void changeLang(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public ArticleModel getDetilArticle() {
        return detailArticle;
    }

    public void setDetailArticle(ArticleModel article) {
        detailArticle = article;
    }
}
