/*
 * Shows the signed-in user's id and lets them copy it to the clipboard or share a link built from
 * it. initUI stores the id from SharedPrefs once and shows it. onClick routes the copy button to
 * setClipboard and the share button to onClickShare.
 */
package com.obvalor.shop.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;

public class QRCodeActivity extends BaseWithAnimActivity implements View.OnClickListener {
    /**
     * Set once in initUI; the share link is built from this value rather than from the text view.
     */
    private long currentUserId = 0;
    protected TextView titleTxt;
    protected TextView clipboardBtn;
    protected TextView userIdTxt;
    protected TextView shareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initUI();
    }

    private void initUI() {
        titleTxt = (TextView) this.findViewById(R.id.title_txt);
        titleTxt.setText(R.string.qr_title);
        this.findViewById(R.id.back_btn).setOnClickListener(this);

        userIdTxt = (TextView) this.findViewById(R.id.user_id_txt);
        currentUserId = SharedPrefs.getMyID(this);
        userIdTxt.setText(String.valueOf(currentUserId));

        clipboardBtn = (TextView) this.findViewById(R.id.clipboard_btn);
        clipboardBtn.setOnClickListener(this);

        shareBtn = (TextView) this.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);
    }

    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copied Text" is only the clip's label; the content is the given text.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    public void onClickShare() {
        Intent sendIntent = new Intent();
        // A plain-text ACTION_SEND intent, so any app that accepts shared text can receive the
        // link.
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, StringUtil.getShareQRLink(currentUserId));
        sendIntent.setType("text/plain");
        startActivityWithoutAnim(sendIntent);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back_btn) {
            finish();
        } else if (i == R.id.clipboard_btn) {
            // Copies the shown text, which is String.valueOf(currentUserId).
            setClipboard(this, userIdTxt.getText().toString());
        } else if (i == R.id.share_btn) {
            onClickShare();
        }
    }
}
