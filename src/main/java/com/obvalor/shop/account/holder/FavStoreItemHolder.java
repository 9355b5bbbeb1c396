/*
 * Shows one favorited store row with an avatar, an optional degree badge, the name, the open time
 * and the category, plus a swipe from the right edge that reveals a delete action. The constructor
 * wires the row tap, the swipe behavior and the delete tap, and each of these calls ClickListener
 * with the adapter position less one. bindViews supplies the listener and the data, so it must run
 * before any tap. The badge comes from the degree list read through SharedPrefs, matched against
 * the store user's degree id.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.List;

public class FavStoreItemHolder extends RecyclerView.ViewHolder{

    public FavStoreItemHolder(View itemView) {
        super(itemView);
        avatarImg = itemView.findViewById(R.id.avatar_img);
        degreeImg = itemView.findViewById(R.id.degree_img);
        nameTxt = itemView.findViewById(R.id.store_name);
        timeTxt = itemView.findViewById(R.id.time_txt);
        categoryTxt = itemView.findViewById(R.id.category_txt);

        // Row tap goes to itemClick; adapter position 2 reports 1.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick(getAdapterPosition() - 1);
            }
        });

        swipeLayout = itemView.findViewById(R.id.list_swipe);
        // LayDown keeps bottom_wrapper fixed under the row while the surface slides over it. Only
        // the right edge can be dragged, so swiping reveals the delete area from the right.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.bottom_wrapper));
        swipeLayout.setLeftSwipeEnabled(false);
        swipeLayout.setRightSwipeEnabled(true);
        // From the start of opening until the swipe has closed, the row is made unclickable, so a
        // tap on the moving or open row does not fire itemClick.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                itemView.setClickable(false);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                itemView.setClickable(false);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                itemView.setClickable(false);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                // re-enable item clicks shortly after the swipe has closed
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.setClickable(true);
                    }
                }, 100);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });

        deleteView = itemView.findViewById(R.id.deleteopt);
        // The delete tap calls deleteClick with the same one-down shift. It has its own listener
        // on a child view, so it still responds while the row itself is set unclickable.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteClick(getAdapterPosition() - 1);

            }
        });
    }

    private SwipeLayout swipeLayout;
    private ClickListener listener;
    private ImageView avatarImg, degreeImg;
    private TextView nameTxt, categoryTxt, timeTxt;
    private TextView deleteView;

    public void bindViews(StoreDetailModel storeDetailModel, ClickListener listener) {

        this.listener = listener;

        // default_store is shown both while the avatar loads and when the load fails.
        GlideApp.with(avatarImg.getContext()).load("" + storeDetailModel.getStoreImage()).placeholder(R.drawable.default_store).error(R.drawable.default_store).into(avatarImg);

        List<DegreeModel> degreeModels = SharedPrefs.getDegrees(degreeImg.getContext());
        // Hiding the badge first means a recycled row never keeps the previous store's badge when
        // no degree matches.
        degreeImg.setVisibility(View.GONE);

        // The loop stops at the first degree whose id equals the user's degree_id. An image text
        // equal to the literal "null" keeps the badge hidden; any other value is loaded and shown.
        for (DegreeModel degree : degreeModels) {
            if (storeDetailModel.getUser().getDegree_id() == degree.getId()) {
                if (degree.getImage().equals("null")) {
                    degreeImg.setVisibility(View.GONE);
                } else {
                    GlideApp.with(degreeImg.getContext()).load("" + degree.getImage()).into(degreeImg);
                    degreeImg.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

        nameTxt.setText(storeDetailModel.getStoreName());
        timeTxt.setText(storeDetailModel.getOpenTime());
        categoryTxt.setText(storeDetailModel.getCategory().getName());
    }

    /**
     * Receives the row tap and the delete tap, both with the position shifted down by one.
     */
    public interface ClickListener {
        void itemClick(int pos);
        void deleteClick(int position);
    }
}
