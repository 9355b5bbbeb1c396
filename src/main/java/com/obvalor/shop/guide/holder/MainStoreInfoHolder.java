/*
 * Binds the store header card: avatar, name, view count, address, favourite state and the owner's
 * degree badge, plus five filter tabs, each marked by an underline view. onClick routes button
 * clicks by view id to the ClickListener passed at bind time. A tab click underlines its tab
 * through applyMark at once and then reports the tab number (1 to 5) to the FilterClickListener.
 * Both listeners are stored by bindViews, so the card must be bound before any click arrives.
 */
package com.obvalor.shop.guide.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.utils.SharedPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class MainStoreInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RoundedImageView avatarImg;
    private CircleImageView degreeImg;
    private TextView nameTxt;
    private TextView favTxt;
    private TextView browseTxt;
    private TextView addressTxt;

    private View markLineView1;
    private View markLineView2;
    private View markLineView3;
    private View markLineView4;
    private View markLineView5;

    private StoreDetailModel store;

    /**
     * Receives the tab number 1 to 5 after the tab has already been underlined locally.
     */
    public interface FilterClickListener {
        void onClickFilter(int filter);
    }
    private FilterClickListener filterListener;


    /**
     * Store-page actions; onClickProduct is never called from this class.
     */
    public interface ClickListener {
        void onClickAddress();

        void onClickAvatar();

        void onClickProduct(long productId);

        void onClickFav();

        void onClickShare();
    }

    private ClickListener listener;

    public MainStoreInfoHolder(View itemView) {
        super(itemView);

        avatarImg = itemView.findViewById(R.id.avatar_img);
        degreeImg = itemView.findViewById(R.id.degree_img);

        nameTxt = itemView.findViewById(R.id.seller_name);

        favTxt = itemView.findViewById(R.id.fav_txt);
        browseTxt = itemView.findViewById(R.id.browse_txt);

        addressTxt = itemView.findViewById(R.id.address_txt);

        // Each tab, plus the favourite, share, avatar and address views, uses this holder as its
        // listener, and onClick tells them apart by id.
        itemView.findViewById(R.id.type_layout1).setOnClickListener(this);
        itemView.findViewById(R.id.type_layout2).setOnClickListener(this);
        itemView.findViewById(R.id.type_layout3).setOnClickListener(this);
        itemView.findViewById(R.id.type_layout4).setOnClickListener(this);
        itemView.findViewById(R.id.type_layout5).setOnClickListener(this);

        markLineView1 = itemView.findViewById(R.id.view_line1);
        markLineView2 = itemView.findViewById(R.id.view_line2);
        markLineView3 = itemView.findViewById(R.id.view_line3);
        markLineView4 = itemView.findViewById(R.id.view_line4);
        markLineView5 = itemView.findViewById(R.id.view_line5);

        itemView.findViewById(R.id.fav_lay).setOnClickListener(this);

        itemView.findViewById(R.id.share_lay).setOnClickListener(this);

        avatarImg.setOnClickListener(this);

        addressTxt.setOnClickListener(this);
    }


    public void bindViews(StoreDetailModel store, ClickListener listener, FilterClickListener filterListener, int filter) {
        this.store = store;
        this.listener = listener;
        this.filterListener = filterListener;

        // The caller supplies the selected filter, so a recycled card restores the right underline
        // rather than the one left from its previous bind.
        applyMark(filter);

        GlideApp.with(avatarImg.getContext())
                .load(store.getStoreImage())
                .into(avatarImg);

        nameTxt.setText(store.getStoreName());
        // Formatted with Locale.CHINA and %d, so 1234 views shows as 浏览 1234 with no grouping
        // separator.
        browseTxt.setText(String.format(Locale.CHINA, "浏览 %d", store.getViews()));

        addressTxt.setText(store.getAddressName());
        Logger.e("store_name==="+ store.getStoreName());
        // The favourite label reflects isLiked at bind time only; a later favourite click does not
        // change it here.
        if (store.isLiked()) {
            favTxt.setText(R.string.already_fav);
        } else {
            favTxt.setText(R.string.plus_fav);
        }

        // The badge is hidden first and shown only if a saved degree matches the owner's degree_id
        // and has an image. The loop stops at the first id match, and an image string "null"
        // counts as no image.
        List<DegreeModel> degrees = SharedPrefs.getDegrees(degreeImg.getContext());
        degreeImg.setVisibility(View.GONE);
        for (DegreeModel degree : degrees) {
            if (store.getUser().getDegree_id() == degree.getId()) {
                if(degree.getImage().equals("null")) {
                    degreeImg.setVisibility(View.GONE);
                }else {
                    GlideApp.with(degreeImg.getContext())
                            .load(degree.getImage())
                            .into(degreeImg);
                    degreeImg.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }


    private void applyMark(int mark){
        // All five underlines are cleared before one is shown, so exactly one is visible after
        // each call.
        markLineView1.setVisibility(View.INVISIBLE);
        markLineView2.setVisibility(View.INVISIBLE);
        markLineView3.setVisibility(View.INVISIBLE);
        markLineView4.setVisibility(View.INVISIBLE);
        markLineView5.setVisibility(View.INVISIBLE);
        // Values 1 to 4 map to their own line. Anything else, including 0 or a negative number,
        // falls to the fifth.
        if (mark == 1) {
            markLineView1.setVisibility(View.VISIBLE);
        } else if(mark == 2) {
            markLineView2.setVisibility(View.VISIBLE);
        }else if(mark == 3) {
            markLineView3.setVisibility(View.VISIBLE);
        }else if(mark == 4) {
            markLineView4.setVisibility(View.VISIBLE);
        }else{
            markLineView5.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_img:
                listener.onClickAvatar();
                break;

            case R.id.fav_lay:
                listener.onClickFav();
                break;

            case R.id.share_lay:
                listener.onClickShare();
                break;

            case R.id.address_lay:
            case R.id.address_txt:
                listener.onClickAddress();
                break;

            // Tab clicks underline first and then notify, so the visible mark changes even if the
            // filter listener does nothing with the event.
            case R.id.type_layout1:
                applyMark(1);
                filterListener.onClickFilter(1);
                break;

            case R.id.type_layout2:
                applyMark(2);
                filterListener.onClickFilter(2);
                break;

            case R.id.type_layout3:
                applyMark(3);
                filterListener.onClickFilter(3);
                break;

            case R.id.type_layout4:
                applyMark(4);
                filterListener.onClickFilter(4);
                break;

            case R.id.type_layout5:
                applyMark(5);
                filterListener.onClickFilter(5);
                break;
        }

    }
}
