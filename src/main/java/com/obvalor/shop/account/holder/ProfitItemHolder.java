/*
 * Binds one profit entry: it loads the avatar image and sets the name, content and creation time
 * texts. A tap anywhere on the row goes to the ClickListener given to bindViews, with an index one
 * lower than the adapter position. The constructor registers the tap handler and then calls initUI
 * to look up the views.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.ProfitModel;

public class ProfitItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ImageView avatar_img;
    protected TextView name_txt;
    protected TextView detail_txt;
    protected TextView time_txt;

    private ProfitModel model;
    private ProfitItemHolder.ClickListener listener;

    public ProfitItemHolder(View itemView) {
        super(itemView);

        // The handler reads listener at tap time, so it uses the one from the latest bindViews;
        // adapter position 2 is reported as 1.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem(getAdapterPosition() - 1);
            }
        });

        initUI();
    }

    public void initUI() {
        avatar_img = itemView.findViewById(R.id.avatar_img);
        name_txt = itemView.findViewById(R.id.name_txt);
        detail_txt = itemView.findViewById(R.id.detail_txt);
        time_txt = itemView.findViewById(R.id.time_txt);
    }

    public void bindViews(ProfitModel model, ProfitItemHolder.ClickListener listener) {
        this.listener = listener;
        this.model = model;

        // The parameter is already typed ProfitModel, so this test only fails for null; a null
        // model is still stored but updates no views.
        if(model instanceof ProfitModel) {
            name_txt.setText(model.getName());
            GlideApp.with(avatar_img.getContext()).load(model.getImage()).into(avatar_img);
            detail_txt.setText(model.getContent());
            time_txt.setText(model.getCreatedat());
        }
    }

    @Override
    public void onClick(View v) {

    }

    public interface ClickListener {
        void onClickItem(int position);
    }
}
