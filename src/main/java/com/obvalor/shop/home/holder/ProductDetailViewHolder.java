/*
 * Fills a product detail item from one ProductModel and turns taps on it into calls on its
 * ClickListener. The item holds a thumbnail, name, category, price, period, location, counts,
 * payment icons, service chips and a column of full-width images. bindViews stores the model and
 * listener and sets texts, tints and visibilities, then calls setImages to rebuild the image
 * column from the same model. Both dynamic containers are emptied before being filled, so
 * rebinding a recycled holder doesn't duplicate their children. onClick also keeps a two-tab state
 * in curState, moving the highlight and showing or hiding the detail section.
 */
package com.obvalor.shop.home.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.ImageUtil;
import com.obvalor.shop.utils.ReturnUtil;
import com.obvalor.shop.utils.ScreenUtil;

import java.util.Locale;

import org.json.JSONException;

public class ProductDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView avatarImg;
    private ImageView locationImg;
    private ImageView degreeImg;
    private TextView productName;
    private TextView kindTxt;
    private TextView priceTxt;
    private TextView scoreTxt;
    private TextView locationTxt;
    private TextView detailTxt;
    private ViewGroup typeLay;
    private ViewGroup imageLay;
    private TextView comCountTxt;
    private TextView viewCountTxt;
    private TextView likeCountTxt;
    private TextView ratioTxt;

    private ImageView likeImg;
    private ImageView piImg;
    private ImageView yuanImg;
    private ViewGroup ratioLay;

    private ImageView thumbImg;

    private ViewGroup detailActiveV;
    private ViewGroup reviewActiveV;

    private TextView menuDetailTxt;
    private TextView menuReviewTxt;

    private ViewGroup detailLay;

    private ClickListener listener;
    private ProductModel product;

    /**
     * Starts at 0, so the detail tab counts as active until the review tab is tapped.
     */
    private int curState = 0;  // 0: detail, 1: review

    /**
     * Callbacks for the back and cart icons, tab changes, the location row and taps on a single
     * image, which is identified by its URL.
     */
    public interface ClickListener {
        void onClickBack();

        void onClickCart();

        void onClickDetail();

        void onClickReview();

        void onLocationClick();

        void onImageClick(String url);
    }

    public ProductDetailViewHolder(View itemView) {
        super(itemView);

        avatarImg = itemView.findViewById(R.id.avatar_img);
        avatarImg.setOnClickListener(this);

        locationImg = itemView.findViewById(R.id.location_img);
        locationImg.setOnClickListener(this);
        // The location icon is tinted grey once here, since bindViews never changes that tint.
        locationImg.setColorFilter(ContextCompat.getColor(locationImg.getContext(), R.color.gray_text_color));

        productName = itemView.findViewById(R.id.product_name);
        productName.setOnClickListener(this);

        kindTxt = itemView.findViewById(R.id.kind_txt);
        priceTxt = itemView.findViewById(R.id.price_txt);
        scoreTxt = itemView.findViewById(R.id.score_txt);
        degreeImg = itemView.findViewById(R.id.degree_img);
        locationTxt = itemView.findViewById(R.id.location_txt);
        locationTxt.setOnClickListener(this);
        detailTxt = itemView.findViewById(R.id.detail_txt);
        typeLay = itemView.findViewById(R.id.flexbox_type_lay);
        imageLay = itemView.findViewById(R.id.image_lay);
        comCountTxt = itemView.findViewById(R.id.com_count);
        viewCountTxt = itemView.findViewById(R.id.view_count);
        likeCountTxt = itemView.findViewById(R.id.like_count);
        ratioTxt = itemView.findViewById(R.id.ratio_txt);
        likeImg = itemView.findViewById(R.id.like_img);
        likeCountTxt.setOnClickListener(this);
        likeImg.setOnClickListener(this);

        piImg = itemView.findViewById(R.id.pi_img);
        yuanImg = itemView.findViewById(R.id.yuan_img);
        ratioLay = itemView.findViewById(R.id.ratio_lay);

        thumbImg = itemView.findViewById(R.id.thumb_img);

        detailActiveV = itemView.findViewById(R.id.detail_active_v);
        reviewActiveV = itemView.findViewById(R.id.review_active_v);

        menuDetailTxt = itemView.findViewById(R.id.detail_menu_txt);
        menuReviewTxt = itemView.findViewById(R.id.review_menu_txt);

        detailLay = itemView.findViewById(R.id.detail_lay);

        // The tab layouts and the back and cart icons share this holder's onClick, which tells
        // them apart by view id.
        itemView.findViewById(R.id.detail_menu_lay).setOnClickListener(this);
        itemView.findViewById(R.id.review_menu_lay).setOnClickListener(this);

        itemView.findViewById(R.id.back_img).setOnClickListener(this);
        itemView.findViewById(R.id.cart_img).setOnClickListener(this);
    }

    public void bindViews(ProductModel model, ClickListener listener) {
        this.listener = listener;
        product = model;
        String iconURL = null;
        // The first image URL, if there is one, becomes the thumbnail; with no images the
        // thumbnail is not loaded.
        if (model.getImages() != null && model.getImages().size() > 0) {
            iconURL = model.getImages().get(0);
            GlideApp.with(this.thumbImg.getContext()).load(iconURL).into(this.thumbImg);
        }
        this.kindTxt.setText(model.getCategory_name());
        this.productName.setText(model.getName());
        // A null price, an empty one or the literal text "null" shows the bare currency sign; a
        // price of "12.5" shows as "¥ 12.5".
        if (model.getPrice() == null || model.getPrice().isEmpty() || model.getPrice().equals("null")) {
            this.priceTxt.setText("¥");
        } else {
            this.priceTxt.setText(String.format(Locale.CHINA, "¥ %s", model.getPrice()));
        }
        // ReturnUtil.getPeriod turns the treasure ratio into a period label; if it throws
        // JSONException, the trace is printed and scoreTxt keeps its earlier text.
        try {
            this.scoreTxt.setText(String.format(Locale.CHINA, "周期: %s",
                    ReturnUtil.getPeriod(this.scoreTxt.getContext(), model.getTreasure_ratio())));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String address;
        // The store's address takes precedence; without a store, the user's address is used.
        if (model.getStore() == null)
            address = model.getUser().getAddress();
        else
            address = model.getStore().getAddressName();
        // Null, empty and "null" addresses are treated alike, and INVISIBLE rather than GONE keeps
        // the row's space when there is no usable address.
        if (address == null || address.isEmpty() || address.equals("null")) {
            locationTxt.setVisibility(View.INVISIBLE);
            locationImg.setVisibility(View.INVISIBLE);
        } else {
            locationTxt.setVisibility(View.VISIBLE);
            locationImg.setVisibility(View.VISIBLE);
            locationTxt.setText(address);
        }

        this.detailTxt.setText(model.getDescription());
        this.detailTxt.setOnClickListener(this);
        this.comCountTxt.setText("" + model.getCommments());
        this.viewCountTxt.setText("" + model.getViews());
        this.likeCountTxt.setText("" + model.getLikes());
        // A ratio of 30 shows as " 30%"; the percent sign is passed as an argument, so the format
        // string needs no escaped %%.
        this.ratioTxt.setText(String.format(Locale.CHINA, " %d%s", model.getTreasure_ratio(), "%"));

        if (model.isLiked()) {
            //red
            this.likeImg.setColorFilter(ContextCompat.getColor(this.likeImg.getContext(), R.color.main_red));
        } else {
            // Removes any tint left from a liked product on a recycled holder.
            this.likeImg.clearColorFilter();
        }
        // red
        this.piImg.setColorFilter(ContextCompat.getColor(this.likeImg.getContext(), R.color.main_red));
        // Both currency icons take their colour through likeImg's context, which comes from the
        // same item view.
        this.yuanImg.setColorFilter(ContextCompat.getColor(this.likeImg.getContext(), R.color.main_red));

        // Type 1 shows the pi icon and the ratio row, and type 2 shows the yuan icon without the
        // ratio row; any other value leaves these views as the last bind set them.
        if (model.getPayment_type() == 1) {
            this.piImg.setVisibility(View.VISIBLE);
            this.yuanImg.setVisibility(View.GONE);
            this.ratioLay.setVisibility(View.VISIBLE);
        } else if (model.getPayment_type() == 2) {
            this.piImg.setVisibility(View.GONE);
            this.yuanImg.setVisibility(View.VISIBLE);
            this.ratioLay.setVisibility(View.GONE);
        }

        // set flexbox type lay

        final LayoutInflater inflater = (LayoutInflater) typeLay.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Cleared first so each bind shows only the current product's chips.
        typeLay.removeAllViews();
        // Each chip is inflated without a parent, so addView gives it the container's default
        // layout params, and it is added only when its flag is true; a product with only
        // isDelivery set shows one chip.
        View view = inflater.inflate(R.layout.view_product_type, null, false);
        final TextView refundWeekTxt = view.findViewById(R.id.txtDetailView);
        final ImageView refundWeekImg = view.findViewById(R.id.imgCheckMark);
        if (model.isRefundWeek()) {
            refundWeekImg.setImageResource(R.drawable.ic_check_selected);
            refundWeekTxt.setText(R.string.yes_refund);
            typeLay.addView(view);
        }
        View view2 = inflater.inflate(R.layout.view_product_type, null, false);
        if (model.isRefund()) {
            ((ImageView) view2.findViewById(R.id.imgCheckMark)).setImageResource(R.drawable.ic_check_selected);
            ((TextView) view2.findViewById(R.id.txtDetailView)).setText(R.string.quick_refund);
            typeLay.addView(view2);
        }

        View view3 = inflater.inflate(R.layout.view_product_type, null, false);
        if (model.isDelivery()) {
            ((ImageView) view3.findViewById(R.id.imgCheckMark)).setImageResource(R.drawable.ic_check_selected);
            ((TextView) view3.findViewById(R.id.txtDetailView)).setText(R.string.delivery_free);
            typeLay.addView(view3);
        }

        // set image lay
        setImages();
    }

    /**
     * Expects product.getImages() to be non-null, because the check in bindViews guards only the
     * thumbnail. The column is rebuilt on each call, with one ImageView per URL in list order.
     */
    private void setImages() {
        imageLay.removeAllViews();
        for (int i = 0; i < product.getImages().size(); i++) {
            Logger.d("image=" + i);
            ImageView imageView = new ImageView(imageLay.getContext());
            // The loop counter changes on each pass, so a final copy is captured; at tap time the
            // listener reads the product field, giving the URL at that index in the currently
            // bound product.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onImageClick(product.getImages().get(finalI));
                }
            });
            String url = this.product.getImages().get(i);
            // Width is the screen's, which the full-width container takes once laid out (its own
            // width is still 0 at the first bind), and the height comes from
            // ImageUtil.getImgViewHeight for that width and URL.
            int width = ScreenUtil.getScreenWidth(imageLay.getContext());
            int height = ImageUtil.getImgViewHeight(width, url);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            Glide.with(imageLay.getContext()).load(url).into(imageView);
            // A 5 dp bottom margin separates the stacked images, and CENTER_CROP fills the
            // computed box without distortion when the image's ratio differs from it.
            params.setMargins(0, 0, 0, ScreenUtil.dpToPx(5));
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLay.addView(imageView);
        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.location_img:
            case R.id.location_txt:
                listener.onLocationClick();
                break;
            case R.id.detail_menu_lay:
                // Only a change of tab acts: tapping the tab that is already active neither
                // redraws anything nor calls the listener.
                if (curState != 0) {
                    detailActiveV.setVisibility(View.VISIBLE);
                    menuDetailTxt.setTextColor(ContextCompat.getColor(menuDetailTxt.getContext(), R.color.main_red));
                    reviewActiveV.setVisibility(View.INVISIBLE);
                    menuReviewTxt.setTextColor(ContextCompat
                            .getColor(menuReviewTxt.getContext(), R.color.main_text_color));

                    detailLay.setVisibility(View.VISIBLE);

                    curState = 0;
                    listener.onClickDetail();
                }
                break;
            case R.id.review_menu_lay:
                if (curState != 1) {
                    detailActiveV.setVisibility(View.INVISIBLE);
                    menuDetailTxt
                            .setTextColor(ContextCompat.getColor(menuDetailTxt.getContext(), R.color.main_text_color));
                    reviewActiveV.setVisibility(View.VISIBLE);
                    menuReviewTxt.setTextColor(ContextCompat.getColor(menuReviewTxt.getContext(), R.color.main_red));

                    // detailLay is shown only while the detail tab is active; on the review tab it
                    // is removed with GONE, so it takes no space.
                    detailLay.setVisibility(View.GONE);

                    curState = 1;
                    listener.onClickReview();
                }
                break;
            case R.id.back_img:
                listener.onClickBack();
                break;
            case R.id.cart_img:
                listener.onClickCart();
                break;
        }
    }
}
