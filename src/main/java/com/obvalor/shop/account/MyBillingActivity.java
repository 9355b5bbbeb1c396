/*
 * Shows the stored user profile's balances, points, membership term and degree badge, and sends
 * taps on to the account and billing screens. onCreate wires the views and click handlers. onStart
 * rereads the profile from SharedPrefs each time the screen becomes visible, so changes made in
 * screens opened from here show on return. The three balance rows open MyMoneyActivity, while each
 * detail row opens BillingDetailActivity with a BILLING_CURRENCY value of 1, 2 or 3.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class MyBillingActivity extends BaseWithAnimActivity implements View.OnClickListener {

    protected TextView nameTxt;
    protected TextView paiTxt;
    protected TextView yuanTxt;
    protected TextView sumTxt;
    protected TextView termTxt;
    protected ImageView degreeImg;
    protected CircleImageView avatarImg;
    protected ImageView backBtn;
    protected ImageView piImg;
    protected ImageView yuanImg;
    protected ImageView pointImg;
    /**
     * Reloaded in every onStart; when it is null the views keep what the layout defines.
     */
    private UserProfileModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_billing);

        backBtn = (ImageView) findViewById(R.id.back_img);
        backBtn.setColorFilter(ContextCompat.getColor(this, R.color.white));

        avatarImg = (CircleImageView) findViewById(R.id.avatar_img);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        paiTxt = (TextView) findViewById(R.id.pi_amount);
        yuanTxt = (TextView) findViewById(R.id.yuan_amount);
        sumTxt = (TextView) findViewById(R.id.sum_amount);
        termTxt = (TextView) findViewById(R.id.term_txt);
        degreeImg = (ImageView) findViewById(R.id.degree_img);

        piImg = (ImageView) findViewById(R.id.pi_img);
        yuanImg = (ImageView) findViewById(R.id.yuan_img);
        pointImg = (ImageView) findViewById(R.id.point_img);
        // The three currency icons share one tint color.
        piImg.setColorFilter(ContextCompat.getColor(this, R.color.tab_back_color));
        yuanImg.setColorFilter(ContextCompat.getColor(this, R.color.tab_back_color));
        pointImg.setColorFilter(ContextCompat.getColor(this, R.color.tab_back_color));

        findViewById(R.id.pi_detail_lay).setOnClickListener(this);
        findViewById(R.id.yuan_detail_lay).setOnClickListener(this);
        findViewById(R.id.point_detail_lay).setOnClickListener(this);
        findViewById(R.id.return_detail_lay).setOnClickListener(this);

        findViewById(R.id.left_lay).setOnClickListener(this);
        findViewById(R.id.pi_lay).setOnClickListener(this);
        findViewById(R.id.yuan_lay).setOnClickListener(this);
        findViewById(R.id.point_lay).setOnClickListener(this);
        findViewById(R.id.degree_lay).setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        user = SharedPrefs.getMyProfile(this);

        if (user != null) {
            // Appending an empty string turns a null image into the text "null" before Glide loads
            // it; the placeholder shows while the image loads.
            Glide.with(this).load(user.getImage() + "").apply(new RequestOptions().placeholder(R.drawable.default_profile_picture)).into(avatarImg);
            nameTxt.setText(StringUtil.getNameFromUserInfo(user));
            paiTxt.setText(user.getPai_balance());
            yuanTxt.setText(user.getRmb_balance());
            // Points are shown with two decimals under a Chinese locale, so 12.5 becomes 12.50.
            sumTxt.setText(String.format(Locale.CHINA, "%.2f", user.getPoint()));

            // A period stored as the text "null" is treated like a missing one and shows the
            // no-degree string.
            if (user.getPeriod() == null || user.getPeriod().equals("null")) {
                termTxt.setText(R.string.no_degree);
            } else {
                termTxt.setText(user.getPeriod());
            }

            List<DegreeModel> degrees = SharedPrefs.getDegrees(this);
            // The default badge is loaded first and is replaced only when a cached degree has the
            // user's degree id; the first match wins.
            GlideApp.with(degreeImg.getContext()).load(R.drawable.my_total).into(degreeImg);

            for (DegreeModel degree : degrees) {
                if (user.getDegree_id() == degree.getId()) {
                    GlideApp.with(this).load(degree.getImage() + "").into(degreeImg);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.pi_lay):
            case (R.id.yuan_lay):
            case (R.id.point_lay):
                startActivity(new Intent(this, MyMoneyActivity.class));
                break;
            case (R.id.degree_lay):
                startActivity(new Intent(this, UpgradeActivity.class));
                break;
            // back_img is the header back button found in onCreate.
            case (R.id.back_img):
                finish();
                break;
            case (R.id.left_lay):
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case (R.id.pi_detail_lay): {
                Intent intent = new Intent(this, BillingDetailActivity.class);
                // Each detail row passes its own BILLING_CURRENCY number: 1 here, 2 for
                // yuan_detail_lay and 3 for point_detail_lay.
                intent.putExtra("BILLING_CURRENCY", 1);
                startActivity(intent);
            }
            break;
            case (R.id.yuan_detail_lay): {
                Intent intent = new Intent(this, BillingDetailActivity.class);
                intent.putExtra("BILLING_CURRENCY", 2);
                startActivity(intent);
            }

            break;
            case (R.id.point_detail_lay): {
                Intent intent = new Intent(this, BillingDetailActivity.class);
                intent.putExtra("BILLING_CURRENCY", 3);
                startActivity(intent);
            }
            break;
            case R.id.return_detail_lay: {
                startActivity(new Intent(this, ReturnDetailActivity.class));
            }
            break;
        }
    }
}
