/*
 * Shows one member's avatar, level, join time, address and phone, taken from a MemberModel passed
 * in the starting intent under MEMBER_INFO. onCreate reads the extra before initUI, which fills
 * every view from it and then applies the theme color to the header image.
 */
package com.obvalor.shop.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.MemberModel;
import com.obvalor.shop.utils.ThemeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyMemberDetailActivity extends BaseWithAnimActivity implements View.OnClickListener {

    /**
     * Intent key under which callers pass the parcelable MemberModel; initUI reads the member with
     * no null check, so the extra must be present.
     */
    public static final String MEMBER_INFO = "MEMBER_INFO";
    protected TextView titleTxt;
    protected TextView nameTxt;
    protected TextView contact_txt;
    protected TextView address_txt;
    protected CircleImageView avatarImg;
    protected ImageView level_img;
    protected TextView level_txt;
    protected ImageView navBgImg;
    protected TextView time_txt;
    private MemberModel member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member_detail);

        // Must run before initUI, which reads member.
        member = getIntent().getParcelableExtra(MEMBER_INFO);

        initUI();
    }

    public void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.member_detail);
        // INVISIBLE hides the right button but keeps its space in the header.
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);

        navBgImg = (ImageView) findViewById(R.id.back_img);

        level_img = (ImageView) findViewById(R.id.level_img);
        avatarImg = (CircleImageView) findViewById(R.id.avatar_img);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        time_txt = (TextView) findViewById(R.id.time_txt);
        level_txt = (TextView) findViewById(R.id.level_txt);
        address_txt = (TextView) findViewById(R.id.address_txt);
        contact_txt = (TextView) findViewById(R.id.contact_txt);

        GlideApp.with(avatarImg.getContext()).load(member.getImage()).into(avatarImg);

        // Levels 1 to 5 each pick a matching ic_level drawable and a fixed label. Level 0 hides
        // the badge image and shows its own label, and any other value leaves both as the layout
        // sets them.
        if (member.getLevel() == 0) {
            level_img.setVisibility(View.GONE);
            // String.format with no arguments returns the label unchanged, as long as it holds no
            // percent sign.
            level_txt.setText(String.format("无分身"));
        } else if (member.getLevel() == 1) {
            level_img.setImageResource(R.drawable.ic_level1);
            level_txt.setText(String.format("铜卡会员"));
        } else if (member.getLevel() == 2) {
            level_img.setImageResource(R.drawable.ic_level2);
            level_txt.setText(String.format("银卡会员"));
        } else if (member.getLevel() == 3) {
            level_img.setImageResource(R.drawable.ic_level3);
            level_txt.setText(String.format("金卡会员"));
        } else if (member.getLevel() == 4) {
            level_img.setImageResource(R.drawable.ic_level4);
            level_txt.setText(String.format("钻卡会员"));
        } else if (member.getLevel() == 5) {
            level_img.setImageResource(R.drawable.ic_level5);
            level_txt.setText(String.format("城市合伙人"));
        }

        nameTxt.setText(member.getName());
        time_txt.setText(member.getCreatedat());
        address_txt.setText(member.getAddress());
        contact_txt.setText(member.getPhone());

        // The theme is applied last, once navBgImg has been found.
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn: {
                finish();
            }
            break;
        }
    }
}
