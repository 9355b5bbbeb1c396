/*
 * Shows a product detail page as one RecyclerView list: a ProductModel at position 0 gets the
 * product detail layout and every other item is shown as a comment. getItemViewType picks the type
 * from the element and its position, onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder casts the element according to the holder it receives. The mixed list of Object
 * belongs to the caller and is read by reference.
 */
package com.obvalor.shop.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.shop.R;
import com.obvalor.shop.comment.holder.CommentItemHolder;
import com.obvalor.shop.comment.model.CommentModel;
import com.obvalor.shop.home.holder.ProductDetailViewHolder;
import com.obvalor.shop.home.model.ProductModel;

import java.util.List;

public class ProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PRODUCT_TYPE = 1;
    private static final int COMMENT_TYPE = 2;
    private static final int COMHEADER_TYPE = 3;
    private static final int LIKE_TYPE = 4;

    private final List<Object> mDataset;
    private final Context context;
    private final ProductDetailViewHolder.ClickListener listener;

    public ProductDetailAdapter(List<Object> myDataset, Context context, ProductDetailViewHolder.ClickListener listener) {
        mDataset = myDataset;
        this.context = context;
        this.listener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        if (viewType == PRODUCT_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_product_detail_view, parent, false);

            return new ProductDetailViewHolder(v);
        }


            // Any view type other than PRODUCT_TYPE falls through to the comment layout.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_comment, parent, false);

            return new CommentItemHolder(v);


    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element


            if (holder instanceof ProductDetailViewHolder) {
                ProductDetailViewHolder productHolder = (ProductDetailViewHolder) holder;

                // This cast holds because a ProductDetailViewHolder is only created for a
                // ProductModel at position 0.
                ProductModel product = (ProductModel) mDataset.get(position);
                productHolder.bindViews(product, listener);
            } else if (holder instanceof CommentItemHolder) {
                CommentItemHolder commentHolder = (CommentItemHolder) holder;
                // Every element that is not a ProductModel at position 0 is cast to CommentModel
                // here, so the list must hold only comments after the product.
                CommentModel comment = (CommentModel) mDataset.get(position);
                commentHolder.bindViews(comment);
            }

    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A ProductModel at any position but 0 is given COMMENT_TYPE like any other element; for
        // example, a list of product, comment, comment yields types 1, 2, 2.
        if (mDataset.get(position) instanceof ProductModel) {
            if(position == 0)
                return PRODUCT_TYPE;
        }

        return COMMENT_TYPE;
    }
}
