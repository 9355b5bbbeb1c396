package com.obvalor.shop.Base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;

/**
 * Every screen's base: applies the theme saved in SharedPrefs before the subclass inflates its
 * layout in onCreate. The subclasses animate startActivity and finish; the WithoutAnim forms skip
 * their animations.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ThemeUtils.onActivityCreateSetTheme(this, SharedPrefs.getPrefTheme(this));
        super.onCreate(savedInstanceState);
    }

    public void startActivityWithoutAnim(Intent intent) {
        super.startActivity(intent);
    }

    public void finishWithoutAnim() {
        super.finish();
    }
}
