/*
 * Builds every view of the dialog in the constructor, as a vertical column holding the icon,
 * spinner, title, content and confirm button. changeAlertType is the single place that decides
 * which of the icon, spinner and button are visible and which colour the icon and button take, and
 * it can be called again at any time to switch an open dialog. setTitleText and setContentText
 * show their view only when the text is non-empty, and they return the dialog so that calls can be
 * chained. The views are held in final fields, so a later call always updates the same widgets.
 */
package com.obvalor.shop.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's alert dialog: an icon for success or error, a spinner while in progress, a title, a
 * content line and a confirm button that closes it. Its views are built in code; title, content
 * and confirm carry the ids android.R.id.title, android.R.id.message and android.R.id.button1.
 */
public class SweetAlertDialog extends Dialog {

    /**
     * changeAlertType recognises only these three values. Any other int gets no icon, a visible
     * button and the progress colour, the same look as PROGRESS_TYPE except that the button is
     * shown and the spinner is hidden.
     */
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int PROGRESS_TYPE = 5;

    /**
     * ARGB colours with full alpha that are shared by the icon text and the button background.
     */
    private static final int SUCCESS_COLOR = 0xFF8BC34A;
    private static final int ERROR_COLOR = 0xFFF27474;
    private static final int PROGRESS_COLOR = 0xFF3F51B5;

    /**
     * Used as the icon by setting a single character of 48 sp text, so no drawable resource is
     * needed.
     */
    private final TextView iconView;
    private final ProgressBar progressBar;
    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;

    /**
     * requestWindowFeature has to run before setContentView, because Android refuses window
     * features once content has been added. Without it, a title bar would sit above the layout.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // The padding, minimum width and corner radius are given in dp and converted to pixels by
        // dp(), so the layout keeps its size across screen densities.
        root.setPadding(dp(20), dp(20), dp(20), dp(16));
        root.setMinimumWidth(dp(260));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackground(background);

        iconView = new TextView(context);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        iconView.setGravity(Gravity.CENTER);
        root.addView(iconView, wrap());

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The spinner gets a fixed 56 by 56 dp box, while the other views wrap their content.
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(56), dp(56)));

        titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(0xFF575757);
        titleView.setGravity(Gravity.CENTER);
        // The title and content start hidden and appear only when a non-empty text is set.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, wrap());

        contentView = new TextView(context);
        contentView.setId(android.R.id.message);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(0xFF797979);
        contentView.setGravity(Gravity.CENTER);
        contentView.setVisibility(View.GONE);
        root.addView(contentView, wrap());

        confirmButton = new Button(context);
        confirmButton.setId(android.R.id.button1);
        // Uses the platform's own OK string, so the label follows the device language.
        confirmButton.setText(android.R.string.ok);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type with a visible button closes the dialog on tap; nothing else is
                // notified of the click.
                dismiss();
            }
        });
        LinearLayout.LayoutParams buttonParams = wrap();
        buttonParams.topMargin = dp(16);
        root.addView(confirmButton, buttonParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the white rounded root, and not the default
            // dialog frame, define the visible edges. The null check skips this if no window is
            // available.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Called last because it touches the icon, spinner and button, which must already exist.
        changeAlertType(alertType);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so setTitleText("") hides the title, as
        // happens when a progress dialog is shown.
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Switches the dialog to another type; a progress dialog shows a spinner and no button.
     */
    public void changeAlertType(int alertType) {
        // The spinner and the button are always opposite: a progress dialog shows the spinner and
        // hides the button, and every other type does the reverse.
        boolean progress = alertType == PROGRESS_TYPE;
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);

        int color = PROGRESS_COLOR;
        // The color variable starts as PROGRESS_COLOR and changes only for success and error, so
        // every other value keeps the progress colour.
        if (alertType == SUCCESS_TYPE) {
            iconView.setText("\u2713");
            color = SUCCESS_COLOR;
        } else if (alertType == ERROR_TYPE) {
            iconView.setText("\u2715");
            color = ERROR_COLOR;
        }
        iconView.setTextColor(color);
        // Only success and error show the icon. The glyph set earlier stays in the view but is
        // hidden when the dialog switches back to progress.
        iconView.setVisibility(alertType == SUCCESS_TYPE || alertType == ERROR_TYPE ? View.VISIBLE : View.GONE);

        // A new drawable is built on each call, so the button colour always follows the latest
        // type.
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(color);
        buttonBackground.setCornerRadius(dp(4));
        confirmButton.setBackground(buttonBackground);
    }

    private LinearLayout.LayoutParams wrap() {
        // Gives each child a wrap-content size in both directions.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        // Multiplies by the display density and rounds, so dp(20) on a screen with density 2.75
        // gives 20 × 2.75 = 55 pixels.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
