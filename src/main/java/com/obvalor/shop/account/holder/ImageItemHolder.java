/*
 * Binds one cell of an image picker grid, showing an add button, a product photo or a video
 * thumbnail, plus an optional delete icon. The click handlers for the add and delete icons are set
 * once in the constructor. They read the listener field that bindView assigns, so bindView must
 * run before any tap. Each tap reports the holder's current adapter position. bindView first sets
 * visibility from the model type and canDelete, then loads a path string or a bitmap into the
 * photo view through Glide.
 */
package com.obvalor.shop.account.holder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.ImageModel;
import com.obvalor.shop.utils.ScreenUtil;

public class ImageItemHolder extends RecyclerView.ViewHolder {

    private ImageView productImg, addImg, deleteImg, videoImg;
    private ClickListener listener;
    private ImageModel imageModel;

    public ImageItemHolder(View itemView) {
        super(itemView);
        productImg = (ImageView) itemView.findViewById(R.id.product_img);
        deleteImg = (ImageView) itemView.findViewById(R.id.delete_img);
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the cell is bound, so it
                // follows the cell if items move.
                listener.deleteImg(getAdapterPosition());
            }
        });
        videoImg = (ImageView) itemView.findViewById(R.id.video_img);
        addImg = (ImageView) itemView.findViewById(R.id.add_img);
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.addImg(getAdapterPosition());
            }
        });
    }

    /**
     * fixedSize and canDelete are boxed Booleans that get unboxed in the if tests, so callers must
     * pass real values.
     */
    public void bindView(final ImageModel imageModel, ClickListener listener, Boolean fixedSize, Boolean canDelete) {
        this.imageModel = imageModel;
        this.listener = listener;

        if(fixedSize){
            // Each cell becomes 100dp square with 5dp on both sides, so it takes 110dp of row
            // width; this replaces the item's previous layout params.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(100), ScreenUtil.dpToPx(100));
            params.setMargins(ScreenUtil.dpToPx(5), 0, ScreenUtil.dpToPx(5), 0);
            itemView.setLayoutParams(params);
        }

        //过滤选项与产品图展示项
        if (imageModel.getType() == 0) {
            //add button
            addImg.setVisibility(View.VISIBLE);
            productImg.setVisibility(View.GONE);
            videoImg.setVisibility(View.GONE);
            deleteImg.setVisibility(View.GONE);
        } else if (imageModel.getType() == 1) {
            //product photo
            addImg.setVisibility(View.GONE);
            productImg.setVisibility(View.VISIBLE);
            videoImg.setVisibility(View.GONE);
            deleteImg.setVisibility(View.VISIBLE);
        } else if (imageModel.getType() == 2) {
            //video
            addImg.setVisibility(View.GONE);
            productImg.setVisibility(View.VISIBLE);
            videoImg.setVisibility(View.VISIBLE);
            deleteImg.setVisibility(View.VISIBLE);
        }
        // This runs after the type rules so it can override them: a type 1 photo with canDelete
        // false shows the image but no delete icon.
        if(!canDelete){
            deleteImg.setVisibility(View.GONE);
        }
        //获取存储方式产品图片
        if (imageModel.getImgPath() instanceof String) {
            // A path wins over a bitmap when both are set; with neither, no load is started for
            // this bind.
            String imgPath = imageModel.getImgPath();
            GlideApp.with(productImg.getContext()).load("" + imgPath).placeholder(R.drawable.photoview_placeholder).into(productImg);
        } else if (imageModel.getBitmap() instanceof Bitmap) {
            Bitmap bitmap = imageModel.getBitmap();
            GlideApp.with(productImg.getContext()).load(bitmap).placeholder(R.drawable.photoview_placeholder).into(productImg);
        }
    }

    /**
     * Both callbacks receive the adapter position of the tapped cell, as read at tap time.
     */
    public interface ClickListener {
        void addImg(int position);
        void deleteImg(int position);
    }

}
