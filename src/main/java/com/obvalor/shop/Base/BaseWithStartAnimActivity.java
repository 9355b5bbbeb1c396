package com.obvalor.shop.Base;

import android.content.Intent;

import com.obvalor.shop.R;

/**
 * A themed screen whose started screens slide in from the right; finishing it plays no animation
 * of its own.
 */
public class BaseWithStartAnimActivity extends BaseActivity {

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
