/*
 * Binds a store's detail header into a RecyclerView row and forwards taps on its six controls to a
 * ClickListener supplied by the caller. The constructor looks up the views and registers this
 * holder as the click handler once. bindViews must then run before any tap, because onClick
 * dispatches to the listener stored there. Each bind replaces the held store and listener, reloads
 * the thumbnail through GlideApp and picks the filled or outline heart from the liked flag.
 */
package com.obvalor.shop.guide.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.guide.model.StoreDetailModel;

import java.util.Locale;

public class StoreInfoHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener    {

  private ImageView thumbImg;
  private ImageView favImg;
  private TextView nameTxt;
  private TextView visitTxt;
  private TextView timeTxt;
  private TextView addressTxt;

  private StoreDetailModel store;
  /**
   * Assigned only in bindViews; onClick calls it directly, so it must be set before the first
   * click is delivered.
   */
  private ClickListener listener;

  public StoreInfoHolder(View itemView) {
    super(itemView);
    thumbImg = itemView.findViewById(R.id.thumb_img);
    favImg   = itemView.findViewById(R.id.fav_img);
    nameTxt  = itemView.findViewById(R.id.store_name);
    visitTxt = itemView.findViewById(R.id.visit_txt);
    timeTxt  = itemView.findViewById(R.id.time_txt);
    addressTxt = itemView.findViewById(R.id.address_txt);

    // All six clickable views share this holder as their listener, and onClick tells them apart by
    // view id; fav_img is both displayed through favImg and clickable.
    itemView.findViewById(R.id.back_img).setOnClickListener(this);
    itemView.findViewById(R.id.share_img).setOnClickListener(this);
    itemView.findViewById(R.id.fav_img).setOnClickListener(this);
    itemView.findViewById(R.id.dial_lay).setOnClickListener(this);
    itemView.findViewById(R.id.address_lay).setOnClickListener(this);
    itemView.findViewById(R.id.guide_lay).setOnClickListener(this);
  }


  public void bindViews(StoreDetailModel store, ClickListener listener)  {
    this.store = store;
    this.listener = listener;

    GlideApp.with(thumbImg.getContext())
        .load(store.getStoreImage())
        .into(thumbImg);

    // The icon is set in both branches, so a recycled row never keeps the previous store's heart.
    if (store.isLiked()) {
      favImg.setImageResource(R.drawable.ic_store_like_fill);
    }else {
      favImg.setImageResource(R.drawable.ic_store_like);
    }

    nameTxt.setText(store.getStoreName());
    // Locale.CHINA fixes the digit formatting regardless of device locale; with no grouping flag,
    // 1234 views show as "浏览 1234".
    visitTxt.setText(String.format(Locale.CHINA,"浏览 %d", store.getViews()));
    timeTxt.setText(store.getOpenTime());
    addressTxt.setText(store.getAddressName());
  }

  @Override
  public void onClick(View view) {
    // Ids other than the six registered ones fall through with no action.
    switch( view.getId() ) {
      case R.id.back_img:
        listener.onClickBack();
        break;
      case R.id.share_img:
        listener.onClickShare();
        break;
      case R.id.fav_img:
        listener.onClickLike();
        break;
      case R.id.dial_lay:
        listener.onClickDial();
        break;
      case R.id.address_lay:
        listener.onClickAddress();
        break;
      case R.id.guide_lay:
        listener.onClickGuide();
        break;
    }
  }

  /**
   * Each method matches one of the views registered in the constructor.
   */
  public interface ClickListener {

    void onClickBack();

    void onClickShare();

    void onClickLike();

    void onClickDial();

    void onClickAddress();

    void onClickGuide();

  }
}
