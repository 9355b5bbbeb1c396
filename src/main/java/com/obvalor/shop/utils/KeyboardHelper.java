/*
 * Hides the soft keyboard for an activity's focused window and shows it for a given EditText, both
 * through the system InputMethodManager.
 */
package com.obvalor.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHelper {

    public static void hideKeyboard(Activity activity) {

        View view = activity.getCurrentFocus(); // 当前获取焦点的 View

        // When nothing has focus, a new unattached View supplies the window token, so the call
        // still proceeds.
        if (view == null) {
            view = new View(activity);
        }

        // 获取系统输入法管理器 InputMethodManager 获取到系统的实例
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText view) {

        if (view == null) return;
        // Focus is requested before showSoftInput so that the input method attaches to this field.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
