/*
 * Full-screen chooser that closes on the first tap and returns the choice: 0 for text, 1 for
 * photo, 2 for video, 3 for library, and -1 for the close icon. Every tap, close included, sets
 * RESULT_OK, so callers must test for -1 themselves.
 */
package com.obvalor.shop.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;

/**
 * 发帖类型选择，结果通过 "result" 返回
 */

public class PostOptionActivity extends BaseWithAnimActivity implements View.OnClickListener {
    /**
     * Starts at 1, but each of the registered views overwrites it before it is returned.
     */
    private int selectedMode = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_option);

        initUI();
    }

    private void initUI() {

        findViewById(R.id.text_lay).setOnClickListener(this);
        findViewById(R.id.photo_lay).setOnClickListener(this);
        findViewById(R.id.video_lay).setOnClickListener(this);
        findViewById(R.id.libaray_lay).setOnClickListener(this);
        findViewById(R.id.close_img).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.text_lay:
                selectedMode = 0;
                break;
            case R.id.photo_lay:
                selectedMode = 1;
                break;
            case R.id.video_lay:
                selectedMode = 2;
                break;
            case R.id.libaray_lay:
                selectedMode = 3;
                break;
            case R.id.close_img:
                selectedMode = -1;
                break;
        }

        // The extra is always an int, including -1 for close.
        intent.putExtra("result", selectedMode);
        setResult(RESULT_OK, intent);
        finish();

    }

}
