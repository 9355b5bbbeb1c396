/*
 * Binds one store-list row: avatar, owner's degree badge, name, address, opening time and distance
 * from the user's saved coordinates. The click handler is set once in the constructor. It reports
 * the adapter position minus one to the ItemListener stored by the latest bindViews; for example,
 * position 4 reports 3.
 */
package com.obvalor.shop.guide.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.utils.LocationUtil;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.List;

public class StoreClassHolder extends RecyclerView.ViewHolder {

    private TextView nameTxt;
    private TextView addressTxt;
    private TextView timeTxt;
    private TextView distanceTxt;

    private ImageView avatarImg;
    private ImageView degreeImg;

    private ItemListener listener;
    private StoreDetailModel storeModel;

    public StoreClassHolder(View itemView) {
        super(itemView);

        avatarImg = itemView.findViewById(R.id.avatar_img);
        degreeImg = itemView.findViewById(R.id.degree_img);
        nameTxt = itemView.findViewById(R.id.store_name);
        addressTxt = itemView.findViewById(R.id.address_txt);
        timeTxt = itemView.findViewById(R.id.time_txt);
        distanceTxt = itemView.findViewById(R.id.distance_txt);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(getAdapterPosition() - 1);
            }
        });
    }

    public void bindViews(StoreDetailModel storeModel, ItemListener listener) {
        this.listener = listener;
        this.storeModel = storeModel;
        // The avatar and badge are updated only when the store image is non-null. Otherwise the
        // avatar is cleared and the badge hidden.
        if (storeModel.getStoreImage() != null) {

            // The empty-string prefix makes the load argument a String, and the plain
            // RequestOptions adds no transformation.
            Glide.with(avatarImg.getContext())
                    .load("" + storeModel.getStoreImage()).apply(new RequestOptions())
                    .into(avatarImg);
            // Same badge rule as the store header card: the badge is hidden first, and the loop
            // stops at the first saved degree whose id equals the owner's degree_id. An image
            // string "null" leaves the badge hidden.
            List<DegreeModel> degrees = SharedPrefs.getDegrees(degreeImg.getContext());
            degreeImg.setVisibility(View.GONE);
            for (DegreeModel degree : degrees) {
                if (storeModel.getUser().getDegree_id() == degree.getId()) {
                    if (degree.getImage().equals("null")) {
                        degreeImg.setVisibility(View.GONE);
                    } else {
                        GlideApp.with(degreeImg.getContext())
                                .load("" + degree.getImage())
                                .into(degreeImg);
                        degreeImg.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        } else {
            // Clearing cancels any pending load and empties the view, so a recycled row does not
            // keep the previous store's avatar.
            Glide.with(avatarImg.getContext()).clear(avatarImg);
            degreeImg.setVisibility(View.GONE);
        }

        nameTxt.setText(storeModel.getStoreName());
        addressTxt.setText(storeModel.getAddressName());
        // The opening time is shown exactly as the model returns it, with no formatting.
        timeTxt.setText(storeModel.getOpenTime());

        // Distance uses the coordinates last saved in SharedPrefs, read on each bind, so a
        // location saved later shows up at the next bind.
        double myLat = SharedPrefs.getMyLat(addressTxt.getContext());
        double myLng = SharedPrefs.getMyLon(addressTxt.getContext());
        distanceTxt.setText(LocationUtil.distanceStr(myLat, myLng, storeModel.getLatitude(), storeModel.getLongitude()));
    }
}
