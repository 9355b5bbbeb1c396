package com.obvalor.shop.Base;

import android.content.Intent;

import com.obvalor.shop.R;

/**
 * A themed screen whose started screens slide in from the right, and which slides out to the
 * right when finished.
 */
public class BaseWithAnimActivity extends BaseActivity {

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
