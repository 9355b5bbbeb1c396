/*
 * Shows one image full screen, loaded with Glide from the URL in the IMAGE_URL extra. Tapping the
 * image closes the screen without the exit animation.
 */
package com.obvalor.shop.social;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;

public class ImageFullScreenActivity extends BaseWithAnimActivity {

    /**
     * Extra key callers set to the image URL.
     */
    public static final String IMAGE_URL = "IMAGE_URL";

    private ImageView fullImgView;
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fullscreen);

        if (getIntent().getExtras() != null) {
            imgUrl = getIntent().getExtras().getString(IMAGE_URL);
        }

        fullImgView = findViewById(R.id.full_imageview);
        fullImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithoutAnim();
            }
        });
        // With no extra, or no URL under the key, the view is left empty, and a tap still closes
        // the screen.
        if (imgUrl != null){
            GlideApp.with(this).load(""+imgUrl).into(fullImgView);
        }
    }
}
