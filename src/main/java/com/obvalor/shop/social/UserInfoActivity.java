/*
 * Shows a read-only profile passed in the intent as Gson JSON under USER_INFO: the name in the
 * title bar and the body, the avatar, phone, address and introduction. Tapping the phone number
 * opens the dialer with the number filled in. Without extras, user stays null, the fields keep
 * their layout text and the tap does nothing.
 */
package com.obvalor.shop.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.utils.StringUtil;

/**
 * 用户信息
 */

public class UserInfoActivity extends BaseWithAnimActivity{

    protected TextView titleTxt;


    protected ImageView avatarImg;

    protected TextView nameTxt;

    protected TextView introTxt;

    protected TextView addressTxt;

    protected TextView phoneTxt;

    protected ImageView phoneImg;

    private UserProfileModel user;

    /**
     * The value must be a JSON string that Gson can map onto UserProfileModel.
     */
    public static final String USER_INFO = "USER_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Gson returns null for a null string, so a missing USER_INFO key also leaves user
            // null.
            user = new Gson().fromJson(extras.getString(USER_INFO), UserProfileModel.class);
        }
        initUI();
    }

    private void initUI() {

        titleTxt = (TextView) findViewById(R.id.title_txt);

        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        avatarImg = (ImageView) findViewById(R.id.avatar_img);
        nameTxt = (TextView) findViewById(R.id.seller_name);
        introTxt = (TextView) findViewById(R.id.intro_txt);
        addressTxt = (TextView) findViewById(R.id.address_txt);
        phoneTxt = (TextView) findViewById(R.id.phone_number_txt);
        phoneImg = (ImageView) findViewById(R.id.dial_img);

        // The dial icon stays hidden; the number text itself is what the user taps.
        phoneImg.setVisibility(View.GONE);
        phoneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guards against an intent that carried no profile.
                if (user == null) {
                    return;
                }
                Logger.d("phone_number=" + user.getPhone_number());
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Uri.encode escapes characters such as '+' and spaces, so "+1 555" becomes
                // "%2B1%20555" in the tel: URI; ACTION_DIAL only opens the dialer and places no
                // call.
                intent.setData(Uri.parse("tel:" + Uri.encode(user.getPhone_number())));
                startActivityWithoutAnim(intent);
            }
        });

        if (user != null) {
            titleTxt.setText(StringUtil.getNameFromUserInfo(user));



            // The avatar falls back to the default picture both while it loads and when loading
            // fails.
            nameTxt.setText(StringUtil.getNameFromUserInfo(user));


            //头像
            GlideApp.with(this).
                    load(user.getImage()).
                    placeholder( ContextCompat.getDrawable(UserInfoActivity.this, R.drawable.default_profile_picture)).
                    error( ContextCompat.getDrawable(UserInfoActivity.this, R.drawable.default_profile_picture)).
                    into(avatarImg);

            // The text "null" is treated like a missing value, so such a field keeps its layout
            // default.
            if (user.getPhone_number() != null && !user.getPhone_number().equals("null")) {
                phoneTxt.setText(user.getPhone_number());
            }

            if (user.getAddress() != null && !user.getAddress().equals("null")) {
                addressTxt.setText(user.getAddress());
            }

            if (user.getIntroduction() != null && !user.getIntroduction().equals("null")) {
                introTxt.setText(user.getIntroduction());
            }
        }
    }
}
