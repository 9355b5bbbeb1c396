/*
 * Shows one live-stream chat line in a list row. Join events become the user's name plus a fixed
 * suffix. Other messages get a "name: " prefix colored with one of five preset colors, and the
 * message text follows.
 */
package com.obvalor.shop.social.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvalor.shop.R;
import com.obvalor.shop.social.model.LiveMsgModel;
import com.obvalor.shop.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LiveMsgViewHolder extends RecyclerView.ViewHolder {
    private TextView msgTxt;
    private List<Integer> colors;

    public LiveMsgViewHolder(View itemView) {
        super(itemView);
        msgTxt = itemView.findViewById(R.id.msg_txt);

        // The colors are resolved once per holder, so each bind only picks an index. The five
        // entries match the bound of nextInt(5) in bindViews.
        colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(msgTxt.getContext(), R.color.color1));
        colors.add(ContextCompat.getColor(msgTxt.getContext(), R.color.color2));
        colors.add(ContextCompat.getColor(msgTxt.getContext(), R.color.color3));
        colors.add(ContextCompat.getColor(msgTxt.getContext(), R.color.color4));
        colors.add(ContextCompat.getColor(msgTxt.getContext(), R.color.color5));
    }

    public void bindViews(LiveMsgModel liveMsgModel) {
        if (liveMsgModel.getMessage().equals("join")) {
            String oldStr = liveMsgModel.getUser().getName() + "来了";
            msgTxt.setText(oldStr);
        } else {
            String oldStr = liveMsgModel.getUser().getName() + ": ";
            String newStr = oldStr + liveMsgModel.getMessage();
            // A fresh pick is made on every bind, so a recycled row can change color when it is
            // rebound. n is 0 to 4 and indexes the five colors.
            Random rand = new Random();
            int n = rand.nextInt(5);

            // oldStr, the "name: " prefix, is passed along with the full text and the chosen
            // color, which is the part the prefix coloring applies to.
            msgTxt.setText(StringUtil.getSpannableString(newStr, oldStr, colors.get(n), true));
        }
    }
}
