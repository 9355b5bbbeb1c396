/*
 * Applies the saved color theme to activities and single views. An activity gets its style from
 * onActivityCreateSetTheme. changeToTheme restarts the activity so a newly saved theme can be set
 * again. changeThemeColors reads the saved theme on each call and recolors one view, choosing a
 * drawable or color resource by theme and by the TYPE the caller passes. Views colored before a
 * theme change keep their old look until this is called again or the screen is rebuilt.
 */
package com.obvalor.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvalor.shop.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ThemeUtils {

    /**
     * Switches theme by replacing the activity, since a style set with setTheme only takes effect
     * before views are inflated.
     */
    public static void changeToTheme(Activity activity) {
        activity.finish();
        // The new intent names only the class, so extras from the original launch intent are not
        // passed on.
        Intent intent = new Intent(activity, activity.getClass());
        activity.startActivity(intent);
    }

    /**
     * Must run before the activity inflates its layout for the style to apply to its views.
     */
    public static void onActivityCreateSetTheme(Activity activity, SharedPrefs.Theme theme) {
        // There is no default branch, so a theme value not listed leaves the activity's current
        // style unchanged.
        switch (theme) {
            case DEFAULT:   activity.setTheme(R.style.DefaultTheme);break;
            case RED:       activity.setTheme(R.style.RedTheme);    break;
            case BLUE:      activity.setTheme(R.style.BlueTheme);   break;
            case ETC:       activity.setTheme(R.style.EtcTheme);    break;
        }
    }

    /**
     * Tells changeThemeColors what class the passed object is and which property to recolor. The
     * caller must pass an object of the matching class.
     */
    public static enum TYPE {BUTTON, IMAGE, TEXT, IMGBTN, SEEKBAR, CHECKBOX, TAP, TEXT_BACK, SEGMENT};

    /**
     * Each branch casts o to the class named by type, so a mismatched object throws
     * ClassCastException. BUTTON and TEXT_BACK cast to TextView, so buttons and other TextView
     * subclasses work too.
     */
    public static void changeThemeColors(Context context, Object o, ThemeUtils.TYPE type) {
        // Read on every call, so a theme saved just before a call is picked up at once.
        SharedPrefs.Theme theme = SharedPrefs.getPrefTheme(context);
        switch (theme) {
            // The default label sits on the DEFAULT case, so any theme value not listed below gets
            // the default colors instead of nothing.
            default:
            case DEFAULT:
                // IMAGE replaces the image content, while IMGBTN and TEXT_BACK change only the
                // background. SEEKBAR tints just the thumb with SRC_IN, which keeps the thumb's
                // shape but swaps its color.
                if (type.equals(ThemeUtils.TYPE.BUTTON)) ((TextView) o).setBackgroundResource(R.drawable.round_default_button_back);
                else if (type.equals(ThemeUtils.TYPE.IMAGE)) ((ImageView)o).setImageResource(R.drawable.main_back_gradient);
                else if (type.equals(ThemeUtils.TYPE.TEXT)) ((TextView)o).setTextColor(ContextCompat.getColor(context, R.color.gradient_theme_end_color));
                else if (type.equals(ThemeUtils.TYPE.IMGBTN)) ((ImageView)o).setBackgroundColor(ContextCompat.getColor(context, R.color.gradient_theme_end_color));
                else if (type.equals(ThemeUtils.TYPE.SEEKBAR)) ((SeekBar)o).getThumb().setColorFilter(ContextCompat.getColor(context, R.color.gradient_theme_end_color), PorterDuff.Mode.SRC_IN);
                else if (type.equals(ThemeUtils.TYPE.CHECKBOX)) { CheckBox box = (CheckBox)o; }
                else if (type.equals(ThemeUtils.TYPE.TAP)) ((TabLayout)o).setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.gradient_theme_end_color));
                else if (type.equals(ThemeUtils.TYPE.TEXT_BACK)) ((TextView)o).setBackgroundResource(R.drawable.main_back_gradient);
                else if (type.equals(ThemeUtils.TYPE.SEGMENT)) ((SegmentedGroup)o).setTintColor(ContextCompat.getColor(context, R.color.gradient_theme_end_color));
                // Each theme case ends with break, so exactly one theme's resources are applied
                // per call.
                break;
            case RED:
                // Same mapping as the default theme, using the red drawables and red_theme_color.
                if (type.equals(ThemeUtils.TYPE.BUTTON)) ((TextView) o).setBackgroundResource(R.drawable.round_red_button_back);
                else if (type.equals(ThemeUtils.TYPE.IMAGE)) ((ImageView)o).setImageResource(R.drawable.theme_red_back);
                else if (type.equals(ThemeUtils.TYPE.TEXT)) ((TextView)o).setTextColor(ContextCompat.getColor(context, R.color.red_theme_color));
                else if (type.equals(ThemeUtils.TYPE.IMGBTN)) ((ImageView)o).setBackgroundColor(ContextCompat.getColor(context, R.color.red_theme_color));
                else if (type.equals(ThemeUtils.TYPE.SEEKBAR)) ((SeekBar)o).getThumb().setColorFilter(ContextCompat.getColor(context, R.color.red_theme_color), PorterDuff.Mode.SRC_IN);
                else if (type.equals(ThemeUtils.TYPE.CHECKBOX)) { CheckBox box = (CheckBox)o; }
                else if (type.equals(ThemeUtils.TYPE.TAP)) ((TabLayout)o).setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.red_theme_color));
                else if (type.equals(ThemeUtils.TYPE.TEXT_BACK)) ((TextView)o).setBackgroundResource(R.drawable.theme_red_back);
                else if (type.equals(ThemeUtils.TYPE.SEGMENT)) ((SegmentedGroup)o).setTintColor(ContextCompat.getColor(context, R.color.red_theme_color));
                break;
            case BLUE:
                // Same mapping as the default theme, using the blue drawables and
                // blue_theme_color.
                if (type.equals(ThemeUtils.TYPE.BUTTON)) ((TextView) o).setBackgroundResource(R.drawable.round_blue_button_back);
                else if (type.equals(ThemeUtils.TYPE.IMAGE)) ((ImageView)o).setImageResource(R.drawable.theme_blue_back);
                else if (type.equals(ThemeUtils.TYPE.TEXT)) ((TextView)o).setTextColor(ContextCompat.getColor(context, R.color.blue_theme_color));
                else if (type.equals(ThemeUtils.TYPE.IMGBTN)) ((ImageView)o).setBackgroundColor(ContextCompat.getColor(context, R.color.blue_theme_color));
                else if (type.equals(ThemeUtils.TYPE.SEEKBAR)) ((SeekBar)o).getThumb().setColorFilter(ContextCompat.getColor(context, R.color.blue_theme_color), PorterDuff.Mode.SRC_IN);
                else if (type.equals(ThemeUtils.TYPE.CHECKBOX)) { CheckBox box = (CheckBox)o; }
                else if (type.equals(ThemeUtils.TYPE.TAP)) ((TabLayout)o).setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.blue_theme_color));
                else if (type.equals(ThemeUtils.TYPE.TEXT_BACK)) ((TextView)o).setBackgroundResource(R.drawable.theme_blue_back);
                else if (type.equals(ThemeUtils.TYPE.SEGMENT)) ((SegmentedGroup)o).setTintColor(ContextCompat.getColor(context, R.color.blue_theme_color));
                break;
            case ETC:
                // Same mapping as the default theme, using the etc drawables and etc_theme_color.
                if (type.equals(ThemeUtils.TYPE.BUTTON)) ((TextView) o).setBackgroundResource(R.drawable.round_etc_button_back);
                else if (type.equals(ThemeUtils.TYPE.IMAGE)) ((ImageView)o).setImageResource(R.drawable.theme_etc_back);
                else if (type.equals(ThemeUtils.TYPE.TEXT)) ((TextView)o).setTextColor(ContextCompat.getColor(context, R.color.etc_theme_color));
                else if (type.equals(ThemeUtils.TYPE.IMGBTN)) ((ImageView)o).setBackgroundColor(ContextCompat.getColor(context, R.color.etc_theme_color));
                else if (type.equals(ThemeUtils.TYPE.SEEKBAR)) ((SeekBar)o).getThumb().setColorFilter(ContextCompat.getColor(context, R.color.etc_theme_color), PorterDuff.Mode.SRC_IN);
                else if (type.equals(ThemeUtils.TYPE.CHECKBOX)) { CheckBox box = (CheckBox)o; }
                else if (type.equals(ThemeUtils.TYPE.TAP)) ((TabLayout)o).setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.etc_theme_color));
                else if (type.equals(ThemeUtils.TYPE.TEXT_BACK)) ((TextView)o).setBackgroundResource(R.drawable.theme_etc_back);
                else if (type.equals(ThemeUtils.TYPE.SEGMENT)) ((SegmentedGroup)o).setTintColor(ContextCompat.getColor(context, R.color.etc_theme_color));
                break;
        }
    }
}
