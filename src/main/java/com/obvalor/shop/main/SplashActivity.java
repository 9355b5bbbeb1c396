/*
 * Starts MainActivity and finishes at once, so pressing back on the main screen never comes back
 * here.
 */
package com.obvalor.shop.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obvalor.shop.Base.BaseActivity;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
