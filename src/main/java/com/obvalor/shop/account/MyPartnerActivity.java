/*
 * Shows the partner page: the user's avatar, display name and level badge, plus links to team,
 * earnings, upgrade and two web pages. On every onStart of a logged-in user, it asks ProfileLoader
 * for the profile. A successful reply is parsed, saved to SharedPrefs and then drawn by
 * fetchSuccess. A failure is only logged, so the views keep whatever they showed before.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.ThemeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class MyPartnerActivity extends BaseWithAnimActivity implements View.OnClickListener {

    protected TextView titleTxt;
    protected ImageView navBgImg;
    protected CircleImageView avatarImg;
    protected TextView nameTxt;
    protected ImageView level_img;

    private UserProfileModel user;
    /**
     * Created once in onCreate and reused for each profile request made from onStart.
     */
    private ProfileLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_partner);
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.partner);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        navBgImg = findViewById(R.id.back_img);
        level_img = findViewById(R.id.level_img);
        findViewById(R.id.our_team_lay).setOnClickListener(this);
        findViewById(R.id.accumulate_earn_lay).setOnClickListener(this);
        findViewById(R.id.vote_option_lay).setOnClickListener(this);
        findViewById(R.id.city_partner_lay).setOnClickListener(this);
        findViewById(R.id.upgrade_lay).setOnClickListener(this);
        avatarImg = findViewById(R.id.avatar_img);
        nameTxt = findViewById(R.id.name_txt);
        // Theme color change
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        loader = new ProfileLoader(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetched on each start, not only on creation, so level or avatar changes made in other
        // screens, such as the upgrade purchase, show up on return.
        if (SharedPrefs.isLoggedIn(this)) {
            getProfile();
        }
    }

    private void getProfile() {
        loader.getProfile(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("response=\n" + response);
                // Only the "profile" object of the reply is parsed. The parsed model becomes the
                // activity's current user before the views are updated.
                user = UserProfileModel.parseJson(response.optJSONObject("profile"));
                fetchSuccess();


            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=\n" + error);
            }
        });
    }

    private void fetchSuccess() {
        // Set current user's profile to prefs
        SharedPrefs.setMyProfile(this, user);
        // Update profile
        GlideApp.with(avatarImg.getContext()).load(user.getImage())
                .placeholder(R.drawable.default_profile_picture)
                .error(R.drawable.default_profile_picture)
                .into(avatarImg);
        nameTxt.setText(StringUtil.getNameFromUserInfo(user));
        int level = user.getLevel_id();
        // Level 0 hides the badge. Levels 1 to 5 each pick their own badge drawable.
        if(level == 0){
            level_img.setVisibility(View.GONE);
        }else if(level == 1){
            level_img.setBackgroundResource(R.drawable.ic_level1);
        }else if(level == 2){
            level_img.setBackgroundResource(R.drawable.ic_level2);
        }else if(level == 3){
            level_img.setBackgroundResource(R.drawable.ic_level3);
        }else if(level == 4){
            level_img.setBackgroundResource(R.drawable.ic_level4);
        }else if(level == 5){
            level_img.setBackgroundResource(R.drawable.ic_level5);
        }
        // Any other level, e.g. 7, changes neither the image nor the visibility, so the badge
        // keeps its earlier state.
        if (level >= 1 && level <= 5) {
            level_img.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.our_team_lay:
                startActivity(new Intent(this, MyTeamActivity.class));
                break;
            case R.id.accumulate_earn_lay:
                startActivity(new Intent(this, ProfitDetailActivity.class));
                break;
            case R.id.vote_option_lay:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                // Both web links pass the device token as the token_id query parameter, so the web
                // page can identify the user.
                intent2.putExtra("URL", "https://api.shop.example/gpqq?token_id=" + SharedPrefs.getDeviceToken(this));
                startActivity(intent2);
                break;
            case R.id.city_partner_lay:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("URL", "https://api.shop.example/cshhr?token_id=" + SharedPrefs.getDeviceToken(this));
                startActivity(intent);
                break;
            case R.id.upgrade_lay:
                startActivity(new Intent(this, PurchaseLevelActivity.class));
                break;
        }
    }
}
