/*
 * Shows the stored user's avatar, name, balances and points, and links to the profile, upgrade,
 * money, QR scanning and transaction-password screens. Views and click handlers are set once in
 * onCreate. onStart rereads the profile from SharedPrefs, so each return to this screen shows
 * current values, and with no stored profile the views keep their layout content.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.home.QRScanActivity;
import com.obvalor.shop.utils.SharedPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class MyInfoActivity extends BaseWithAnimActivity implements View.OnClickListener {

    protected TextView nameTxt;
    protected TextView paiTxt;
    protected TextView yuanTxt;
    protected TextView sumTxt;
    protected TextView pwTxt;
    protected CircleImageView avatarImg;
    protected ImageView backBtn;
    private UserProfileModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        avatarImg = (CircleImageView) findViewById(R.id.avatar_img);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        paiTxt = (TextView) findViewById(R.id.pi_amount);
        yuanTxt = (TextView) findViewById(R.id.yuan_amount);
        sumTxt = (TextView) findViewById(R.id.sum_amount);

        backBtn = (ImageView) findViewById(R.id.back_img);
        backBtn.setColorFilter(ContextCompat.getColor(this, R.color.white));

        findViewById(R.id.info_lay).setOnClickListener(this);
        findViewById(R.id.upgrade_lay).setOnClickListener(this);
        backBtn.setOnClickListener(this);
        findViewById(R.id.qr_img).setOnClickListener(this);

        findViewById(R.id.left_lay).setOnClickListener(this);
        findViewById(R.id.right_lay).setOnClickListener(this);

        pwTxt = (TextView) findViewById(R.id.password_txt);
        // The underline flag is added to the existing paint flags instead of replacing them, so
        // the password entry reads as a link.
        pwTxt.setPaintFlags(pwTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        pwTxt.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        user = SharedPrefs.getMyProfile(this);

        if (user != null) {
            // Appending an empty string turns a null image into the text "null" before Glide loads
            // it.
            Glide.with(this).load(user.getImage() + "").apply(new RequestOptions().placeholder(R.drawable.default_profile_picture)).into(avatarImg);
            // The raw name is shown here, unlike the billing screen, which builds the name through
            // StringUtil.
            nameTxt.setText(user.getName());
            paiTxt.setText(user.getPai_balance());
            yuanTxt.setText(user.getRmb_balance());
            // Two decimals under Locale.CHINA, so 3.456 shows as 3.46.
            sumTxt.setText(String.format(Locale.CHINA, "%.2f", user.getPoint()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.info_lay):
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case (R.id.upgrade_lay):
                startActivity(new Intent(this, UpgradeActivity.class));
                break;
            case (R.id.back_img):
                finish();
                break;
            case (R.id.qr_img):
                // The QR scanner opens without the transition animation used for the other
                // screens.
                startActivityWithoutAnim(new Intent(this, QRScanActivity.class));
                break;
            // left_lay and info_lay both open the profile screen.
            case (R.id.left_lay):
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case (R.id.right_lay):
                startActivity(new Intent(this, MyMoneyActivity.class));
                break;
            case (R.id.password_txt):
                startActivity(new Intent(this, TransPWSettingActivity.class));
                break;
        }
    }
}
