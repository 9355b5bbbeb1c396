/*
 * Shows a comment total in parentheses, for example 42 as "(42)", formatted with the CHINA locale
 * rather than the device default.
 */
package com.obvalor.shop.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.R;

import java.util.Locale;

public class CommentHeaderHolder extends RecyclerView.ViewHolder {
    private TextView totalTxt;

    public CommentHeaderHolder(View itemView) {
        super(itemView);

        totalTxt = itemView.findViewById(R.id.total_txt);
    }

    public void bindViews(long total) {
        totalTxt.setText(String.format(Locale.CHINA, "(%d)", total));
    }
}
