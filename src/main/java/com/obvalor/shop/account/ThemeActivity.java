/*
 * Lets the user pick one of four colour themes and shows which one is active. On creation it reads
 * the stored theme from SharedPrefs, then updateUI shows the one matching check mark and the
 * header background image. Tapping an option stores the new theme, updates the `theme` field,
 * redraws the UI and posts an EBChangedTheme event on the default EventBus so subscribers
 * elsewhere can restyle. The `theme` field mirrors the stored preference, and updateUI reads only
 * that field.
 */
package com.obvalor.shop.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.events.EBChangedTheme;
import com.obvalor.shop.utils.SharedPrefs;

import org.greenrobot.eventbus.EventBus;

public class ThemeActivity extends BaseWithAnimActivity implements View.OnClickListener{


    protected ImageView backImg;

    protected TextView titleTxt;

    protected ImageView defaultCheck;

    protected ImageView redCheck;

    protected ImageView blueCheck;

    protected ImageView etcCheck;

    /**
     * Holds the theme the screen shows. DEFAULT applies only until initUI replaces it with the
     * stored preference.
     */
    private SharedPrefs.Theme theme = SharedPrefs.Theme.DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // initUI must run after setContentView, because every findViewById lookup in it needs the
        // inflated layout.
        initUI();
    }

    private void initUI(){
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.skin_change);
        backImg = (ImageView) findViewById(R.id.back_img);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        defaultCheck = (ImageView) findViewById(R.id.default_check_img);
        redCheck = (ImageView) findViewById(R.id.red_check_img);
        blueCheck = (ImageView) findViewById(R.id.blue_check_img);
        etcCheck = (ImageView) findViewById(R.id.etc_check_img);
        findViewById(R.id.default_lay).setOnClickListener(this);
        findViewById(R.id.red_lay).setOnClickListener(this);
        findViewById(R.id.blue_lay).setOnClickListener(this);
        findViewById(R.id.etc_lay).setOnClickListener(this);
        // default_txt and right_arrow also go to onClick, where they behave exactly like
        // default_lay.
        findViewById(R.id.default_txt).setOnClickListener(this);
        findViewById(R.id.right_arrow).setOnClickListener(this);

        // The stored theme must be read before updateUI so the first check mark and background
        // match what is saved.
        theme = SharedPrefs.getPrefTheme(this);
        updateUI();
    }

    /**
     * Shows exactly one check image and sets the header background for the current `theme`. For
     * RED, only redCheck is VISIBLE and the others are GONE. A value that matches none of the four
     * cases leaves every view unchanged.
     */
    private void updateUI(){
        switch (theme){
            case DEFAULT:
                defaultCheck.setVisibility(View.VISIBLE);
                redCheck.setVisibility(View.GONE);
                blueCheck.setVisibility(View.GONE);
                etcCheck.setVisibility(View.GONE);
                backImg.setImageResource(R.drawable.main_back_gradient);
                break;
            case RED:
                defaultCheck.setVisibility(View.GONE);
                redCheck.setVisibility(View.VISIBLE);
                blueCheck.setVisibility(View.GONE);
                etcCheck.setVisibility(View.GONE);
                backImg.setImageResource(R.drawable.theme_red_back);
                break;
            case BLUE:
                defaultCheck.setVisibility(View.GONE);
                redCheck.setVisibility(View.GONE);
                blueCheck.setVisibility(View.VISIBLE);
                etcCheck.setVisibility(View.GONE);
                backImg.setImageResource(R.drawable.theme_blue_back);
                break;
            case ETC:
                defaultCheck.setVisibility(View.GONE);
                redCheck.setVisibility(View.GONE);
                blueCheck.setVisibility(View.GONE);
                etcCheck.setVisibility(View.VISIBLE);
                backImg.setImageResource(R.drawable.theme_etc_back);
                break;
        }
    }
    @Override
    public void onClick(View view) {
        // Each branch does nothing if that theme is already active, so tapping it again neither
        // rewrites the preference nor posts a duplicate event. The order is persist, update the
        // field, redraw, then post, so the stored value already holds the new theme when the event
        // goes out.
        switch (view.getId()){
            case R.id.default_lay:
                if(theme != SharedPrefs.Theme.DEFAULT){
                    SharedPrefs.setPrefTheme(this,SharedPrefs.Theme.DEFAULT);
                    theme = SharedPrefs.Theme.DEFAULT;
                    updateUI();
                    EventBus.getDefault().post(EBChangedTheme.DEFAULT);
                }
                break;
            case R.id.red_lay:
                if(theme != SharedPrefs.Theme.RED){
                    SharedPrefs.setPrefTheme(this, SharedPrefs.Theme.RED);
                    theme = SharedPrefs.Theme.RED ;
                    updateUI();
                    EventBus.getDefault().post(EBChangedTheme.RED);
                }
                break;
            case R.id.blue_lay:
                if(theme != SharedPrefs.Theme.BLUE){
                    SharedPrefs.setPrefTheme(this, SharedPrefs.Theme.BLUE);
                    theme = SharedPrefs.Theme.BLUE;
                    updateUI();
                    EventBus.getDefault().post(EBChangedTheme.BLUE);
                }
                break;
            case R.id.etc_lay:
                if(theme != SharedPrefs.Theme.ETC){
                    SharedPrefs.setPrefTheme(this, SharedPrefs.Theme.ETC);
                    theme = SharedPrefs.Theme.ETC;
                    updateUI();
                    EventBus.getDefault().post(EBChangedTheme.ETC);
                }
                break;
            // These two views share the DEFAULT branch's logic, including the skip when DEFAULT is
            // already active.
            case R.id.default_txt:
            case R.id.right_arrow:
                if(theme != SharedPrefs.Theme.DEFAULT){
                    SharedPrefs.setPrefTheme(this,SharedPrefs.Theme.DEFAULT);
                    theme = SharedPrefs.Theme.DEFAULT;
                    updateUI();
                    EventBus.getDefault().post(EBChangedTheme.DEFAULT);
                }
                break;
        }
    }
}
