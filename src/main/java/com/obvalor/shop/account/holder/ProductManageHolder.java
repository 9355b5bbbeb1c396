/*
 * Shows up to two products side by side in one row, a left cell for the first element of the given
 * list and a right cell for the second. Each cell shows the product's first image, its name, a
 * status text and a shelf toggle icon, and whether that icon is clickable depends on the product's
 * status and active flag. Taps on a cell's image, toggle, edit and delete views reach onClick and
 * go to the ClickListener with the unshifted adapter position and a flag that is true for the left
 * cell. onClick reads the list stored by bindView again so that right-cell taps are dropped when
 * the row has only one product.
 */
package com.obvalor.shop.account.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

public class ProductManageHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private ViewGroup leftLay;
    private ViewGroup rightLay;
    private ImageView img1;
    private ImageView img2;
    private TextView detailTxt1;
    private TextView detailTxt2;
    private TextView statusTxt1;
    private TextView statusTxt2;
    private ImageView updownImg1;
    private ImageView updownImg2;

    /**
     * Both are set in bindView and read in onClick, so bindView must run before any tap.
     */
    private ClickListener listener;
    private List<ProductModel> products;

    public ProductManageHolder(View itemView) {
        super(itemView);
        leftLay = itemView.findViewById(R.id.left_lay);
        rightLay = itemView.findViewById(R.id.right_lay);
        img1 = itemView.findViewById(R.id.product_img1);
        img2 = itemView.findViewById(R.id.product_img2);
        detailTxt1 = itemView.findViewById(R.id.product_detail_txt1);
        detailTxt2 = itemView.findViewById(R.id.product_detail_txt2);
        statusTxt1 = itemView.findViewById(R.id.product_status1);
        statusTxt2 = itemView.findViewById(R.id.product_status2);
        updownImg1 = itemView.findViewById(R.id.up_down_img1);
        updownImg2 = itemView.findViewById(R.id.up_down_img2);

        // These eight views all route to onClick and are told apart by id.
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        updownImg1.setOnClickListener(this);
        updownImg2.setOnClickListener(this);
        itemView.findViewById(R.id.edit_img1).setOnClickListener(this);
        itemView.findViewById(R.id.edit_img2).setOnClickListener(this);
        itemView.findViewById(R.id.delete_img1).setOnClickListener(this);
        itemView.findViewById(R.id.delete_img2).setOnClickListener(this);
    }

    public void bindView(List<ProductModel> products, ClickListener listener) {
        this.products = products;
        this.listener = listener;

        // Both cells start hidden so a reused row shows no stale product; INVISIBLE keeps their
        // space, and an empty list leaves both hidden.
        leftLay.setVisibility(View.INVISIBLE);
        rightLay.setVisibility(View.INVISIBLE);

        if(products.size() > 0) {
            ProductModel p1 = products.get(0);
            leftLay.setVisibility(View.VISIBLE);
            // Each product needs at least one image; only the first is loaded.
            Glide.with(leftLay.getContext()).load("" + p1.getImages().get(0)).into(img1);
            detailTxt1.setText(p1.getName());

            Logger.d("product_status_1_" + p1.getStatus());
            // With status 1, active 1 shows the up-shelf text with the down icon and any other
            // active value shows the down-shelf text with the up icon, and both keep the toggle
            // clickable. Status 2 shows pending, and any other status shows rejected; in those two
            // cases the up icon is shown and the toggle cannot be clicked.
            if(p1.getStatus() == 1) {
                if(p1.getActive() == 1) {
                    Logger.d("product_1_active");
                    statusTxt1.setText(R.string.up_shelf);
                    updownImg1.setImageResource(R.drawable.ic_order_down);
                    updownImg1.setClickable(true);
                } else {
                    Logger.d("product_1_inactive");
                    statusTxt1.setText(R.string.down_shelf);
                    updownImg1.setImageResource(R.drawable.ic_order_up);
                    updownImg1.setClickable(true);
                }

            } else if (p1.getStatus() == 2) {
                statusTxt1.setText(R.string.product_pending);
                updownImg1.setImageResource(R.drawable.ic_order_up);
                updownImg1.setClickable(false);
            } else {
                statusTxt1.setText(R.string.product_rejected);
                updownImg1.setImageResource(R.drawable.ic_order_up);
                updownImg1.setClickable(false);
            }
        }

        if(products.size() > 1) {
            ProductModel p2 = products.get(1);
            rightLay.setVisibility(View.VISIBLE);
            // The left cell's context is used here as well; both cells sit in the same item view.
            Glide.with(leftLay.getContext()).load("" + p2.getImages().get(0)).into(img2);
            detailTxt2.setText(p2.getName());

            Logger.d("product_status_2_" + p2.getStatus());
            // The same status and active rules as the left cell apply here, written to the right
            // cell's views.
            if(p2.getStatus() == 1) {
                if(p2.getActive() == 1) {
                    Logger.d("product_2_active");
                    statusTxt2.setText(R.string.up_shelf);
                    updownImg2.setImageResource(R.drawable.ic_order_down);
                    updownImg2.setClickable(true);
                } else {
                    Logger.d("product_2_inactive");
                    statusTxt2.setText(R.string.down_shelf);
                    updownImg2.setImageResource(R.drawable.ic_order_up);
                    updownImg2.setClickable(true);
                }

            } else if (p2.getStatus() == 2) {
                statusTxt2.setText(R.string.product_pending);
                updownImg2.setImageResource(R.drawable.ic_order_up);
                updownImg2.setClickable(false);
            } else {
                statusTxt2.setText(R.string.product_rejected);
                updownImg2.setImageResource(R.drawable.ic_order_up);
                updownImg2.setClickable(false);
            }
        } else {
            rightLay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Left-cell actions always report true. Right-cell actions report false, and only when the
        // stored list holds more than one product.
        switch (v.getId()) {
            case R.id.product_img1:
                // The raw adapter position is passed without the minus one used by the other
                // holders in this package.
                listener.onClickImage(getAdapterPosition(), true);
                break;

            case R.id.product_img2:
                if(products.size() > 1) {
                    listener.onClickImage(getAdapterPosition(), false);
                }

                break;

            case R.id.up_down_img1:
                listener.onClickUpDown(getAdapterPosition(), true);
                break;

            case R.id.up_down_img2:
                if(products.size() > 1) {
                    listener.onClickUpDown(getAdapterPosition(), false);
                }

                break;

            case R.id.edit_img1:
                listener.onClickEdit(getAdapterPosition(), true);
                break;

            case R.id.edit_img2:
                if(products.size() > 1) {
                    listener.onClickEdit(getAdapterPosition(), false);
                }

                break;

            case R.id.delete_img1:
                listener.onClickDelete(getAdapterPosition(), true);
                break;

            case R.id.delete_img2:
                if(products.size() > 1) {
                    listener.onClickDelete(getAdapterPosition(), false);
                }

                break;
        }
    }


    /**
     * isfirst is true for the left cell, which shows products.get(0), and false for the right
     * cell, which shows products.get(1); index is the row's adapter position.
     */
    public interface ClickListener {
        void onClickImage(int index, boolean isfirst);
        void onClickUpDown(int index, boolean isfirst);
        void onClickEdit(int index, boolean isfirst);
        void onClickDelete(int index, boolean isfirst);
    }
}
