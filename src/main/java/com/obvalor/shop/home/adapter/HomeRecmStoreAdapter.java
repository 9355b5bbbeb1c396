/*
 * Shows recommended stores as rows in a RecyclerView, each row inflated from item_recm_store_item
 * and filled by the inner holder from one StoreDetailModel. The adapter keeps the caller's list
 * rather than a copy and reads it by position on every bind and count, so the caller must notify
 * the adapter after changing it. Each holder keeps the model and listener of its last bind, and a
 * row click reports that model's store id. Degree badges come from the degree list read through
 * SharedPrefs, matched against the degree id of the store's user.
 */
package com.obvalor.shop.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.home.holder.RecommendStoresHolder;
import com.obvalor.shop.utils.SharedPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeRecmStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<StoreDetailModel> storeModels;
    private final RecommendStoresHolder.RecommendStoreListener listener;

    public HomeRecmStoreAdapter(@NonNull Context context, @NonNull List<StoreDetailModel> storeModels, @NonNull RecommendStoresHolder.RecommendStoreListener listener) {
        this.context = context;
        this.storeModels = storeModels;
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recm_store_item, parent, false);
        // Every position uses the same holder type, so viewType is ignored.
        return new RecmStoreHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RecmStoreHolder.
        RecmStoreHolder firstTypeHolder = (RecmStoreHolder) holder;
        firstTypeHolder.bindViews(storeModels.get(position), listener);
    }


    @Override
    public int getItemCount() {
        return storeModels.size();
    }

    class RecmStoreHolder extends RecyclerView.ViewHolder {

        StoreDetailModel storeModel;
        RecommendStoresHolder.RecommendStoreListener listener;

        ImageView avatarImg;
        CircleImageView degreeImg;
        TextView nameTxt;
        TextView addressTxt;
        TextView timeTxt;
        TextView distanceTxt;

        public RecmStoreHolder(View view) {
            super(view);
            avatarImg = view.findViewById(R.id.avatar_img);
            degreeImg = view.findViewById(R.id.degree_img);
            nameTxt = view.findViewById(R.id.store_name);
            addressTxt = view.findViewById(R.id.address_txt);
            timeTxt = view.findViewById(R.id.time_txt);
            distanceTxt = view.findViewById(R.id.distance_txt);

            // The click handler is set once per holder and reads the fields at click time, so
            // after recycling it reports the store bound last, not the one the view was first
            // created for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickRecmStore(storeModel.getStoreId());
                }
            });
        }

        public void bindViews(StoreDetailModel storeModel, RecommendStoresHolder.RecommendStoreListener listener) {
            this.listener = listener;
            this.storeModel = storeModel;
            // The avatar and degree badge are loaded only when the store image is non-null. With
            // a null image, both views are cleared and the badge is hidden.
            if (storeModel.getStoreImage() != null) {
                RequestOptions options = new RequestOptions();
                Glide.with(avatarImg.getContext())
                        .load("" + storeModel.getStoreImage())
                        .apply(options)
                        .into(avatarImg);
                // The badge is hidden before the search so a recycled row never keeps the badge of
                // its previous store, and it becomes visible only when a matching degree with an
                // image is found. The first degree whose id equals the user's degree_id decides,
                // and the loop stops there. Example: degrees with ids 1, 2, 3 and a degree_id of 2
                // pick the second entry; if its image is the text "null" the badge stays hidden,
                // otherwise it is loaded and shown. No match leaves it hidden.
                List<DegreeModel> dataList = SharedPrefs.getDegrees(degreeImg.getContext());
                degreeImg.setVisibility(View.GONE);
                for (DegreeModel model : dataList) {
                    if (storeModel.getUser().getDegree_id() == model.getId()) {
                        if (model.getImage().equals("null")) {
                            degreeImg.setVisibility(View.GONE);
                        } else {
                            GlideApp.with(degreeImg.getContext())
                                    .load("" + model.getImage())
                                    .into(degreeImg);
                            degreeImg.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            } else {
                Glide.with(avatarImg.getContext()).clear(avatarImg);
                Glide.with(degreeImg.getContext()).clear(degreeImg);
                degreeImg.setVisibility(View.GONE);
            }

            nameTxt.setText(storeModel.getStoreName());
            addressTxt.setText(storeModel.getAddressName());
            String time = storeModel.getOpenTime();
            timeTxt.setText(time);
            SharedPrefs.getMyLat(addressTxt.getContext());
            SharedPrefs.getMyLon(addressTxt.getContext());

            // The distance view shows the store's category name in the tab_back_color colour, not
            // a distance.
            distanceTxt.setText(storeModel.getCategory().getName());
            distanceTxt.setTextColor(ContextCompat.getColor(distanceTxt.getContext(), R.color.tab_back_color));


        }

    }

}
