/*
 * A home title bar whose background tint follows a list's scroll position and whose buttons report
 * to an OnTitleCallBack. The owner sets the LinearLayoutManager before forwarding scroll events to
 * onScroll, and sets the callback before taps arrive. onScroll and onClick both catch every
 * Exception, so a missing manager or callback leaves the bar unchanged instead of throwing.
 * onSelectProvinceBack writes the chosen province into the location label.
 */
package com.obvalor.shop.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.utils.ScreenUtil;

public class HomeTitleView extends RelativeLayout implements View.OnClickListener {

    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here. The value is read once and is the divisor for the fade in onScroll.
     */
    private int hight = ScreenUtil.getScreenHeight(getContext());
    private View layout;
    private LinearLayoutManager layoutManager;
    private OnTitleCallBack onTitleCallBack;
    private TextView mTextView;

    public HomeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_home_title,this);

        layout = findViewById(R.id.home_title_layout);

        // The whole bar is a click target too, but onClick only acts on the four child ids listed
        // in its switch.
        this.setOnClickListener(this);
        findViewById(R.id.home_title_search).setOnClickListener(this);
        findViewById(R.id.home_title_qr).setOnClickListener(this);
        findViewById(R.id.home_title_message).setOnClickListener(this);
        findViewById(R.id.home_title_location).setOnClickListener(this);
        mTextView = (TextView) layout.findViewById(R.id.home_title_location_tv);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void onScroll() {
        try {
            // Once the first visible item is past position 1, the bar gets the solid e777 color;
            // at positions 0 and 1 it fades instead.
            if (layoutManager.findFirstVisibleItemPosition() > 1) {
                layout.setBackgroundColor(getResources().getColor(R.color.e777));
            } else {
                // fade the title background in proportion to how far the first item has scrolled
                int alpha = (int) ((new Float(Math.abs(layoutManager.getChildAt(0).getTop())) / new Float(hight)) * 255);
                // For example, a first child whose top is -300 with hight 1500 gives 300 / 1500 *
                // 255 = 51, so argb(51, 252, 134, 3). At 255 or above nothing is set, and the
                // previous color stays.
                if (alpha < 255)
                    layout.setBackgroundColor(Color.argb(alpha, 252, 134, 3));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each listed id calls one callback method; the search button maps to onOther.
            switch (v.getId()) {
                case R.id.home_title_location: {
                    onTitleCallBack.onCheckLocation();
                }
                break;
                case R.id.home_title_search: {
                    onTitleCallBack.onOther();
                }
                break;
                case R.id.home_title_qr: {
                    onTitleCallBack.onQR();
                }
                break;
                case R.id.home_title_message: {
                    onTitleCallBack.onMessage();
                }
                break;
            }
        } catch (Exception e) {

        }

    }

    public void setOnTitleCallBack(OnTitleCallBack onTitleCallBack) {
        this.onTitleCallBack = onTitleCallBack;
    }

    public interface OnTitleCallBack {
        void onQR();

        void onMessage();

        void onOther();

        void onCheckLocation();
    }

    /**
     * Only the label text changes; nothing is sent to the callback.
     */
    public void onSelectProvinceBack(String province) {
        mTextView.setText(province);
    }
}
