/*
 * Shows one-shot SweetAlertDialog popups for success, failure, error details and loading. Each
 * call builds a new dialog and shows it at once. No reference is kept or returned, so callers
 * cannot change or dismiss the dialog through these methods.
 */
package com.obvalor.shop.utils;

import android.content.Context;

import com.obvalor.shop.R;
import com.obvalor.shop.alert.SweetAlertDialog;

/**
 * alert 对话框工具类
 */

public class AlertUtils {

    public static void showSuccess(Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE) // SUCCESS_TYPE
                .setTitleText(context.getString(R.string.success))
                .show();
    }

    /**
     * 显示成功 Alert 对话框， 可以修改提示信息
     *
     * @param context
     * @param msg
     */
    public static void showSuccessWithMsg(Context context, String msg) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE) // SUCCESS_TYPE
                .setTitleText(context.getString(R.string.success))
                .setContentText(msg)
                .show();
    }

    public static void showFail(Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE) // ERROR_TYPE
                .setTitleText(context.getString(R.string.fail))
                .show();
    }

    /**
     * 显示错误提示
     */
    public static void showErrorMessage(Context context, String errCode, String errMsg) {
        // The error code becomes the title and the message becomes the body, unlike showFail,
        // whose title comes from a string resource.
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(errCode)
                .setContentText(errMsg)
                .show();
    }

    /**
     * 显示 loading 对话框
     *
     * @param context
     */
    public static void showLoading(Context context) {
        // No title or content text is set on this progress dialog.
        new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .show();
    }
}
