/*
 * Binds one ProductModel into a list row and forwards taps to a ClickListener. The constructor
 * looks up the child views once and wires click handlers. Those handlers read the listener and
 * product fields that bindViews stores, so bindViews must run before any tap. bindViews takes the
 * seller identity and address from the store when one is present and from the user otherwise. It
 * then formats the price, counts, period, ratio and dates, picks a degree badge from the list kept
 * in SharedPrefs, and shows up to three product images. onClick routes taps by view id to the
 * detail, location or store callbacks.
 */
package com.obvalor.shop.home.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.DateUtil;
import com.obvalor.shop.utils.ReturnUtil;
import com.obvalor.shop.utils.SharedPrefs;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class ProductViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener{
    private ImageView avatarImg;
    private ImageView locationImg;
    private TextView sellerName;
    private TextView kindTxt;
    private TextView priceTxt;
    private TextView scoreTxt;
    private ImageView degreeImg;
    private TextView locationTxt;
    private TextView detailTxt;
    private TextView dateTxt1;
    private TextView dateTxt2;

    private ViewGroup imageLay;

    private ViewGroup detailLay;
    private ImageView detailImg;

    /**
     * These show only the first three entries of the product's image list; any further entries are
     * never displayed.
     */
    private ImageView productImg1,productImg2,productImg3;
    private TextView comCountTxt,viewCountTxt,likeCountTxt,ratioTxt;
    private ImageView likeImg,viewImg,comImg,piImg,yuanImg;

    private ViewGroup ratioLay;

    /**
     * The model from the last bindViews call; onClick reads it to find the store id.
     */
    private  ProductModel product;
    private ClickListener listener;
    /**
     * The position callbacks receive the adapter position minus one. onStoreClick is passed the
     * value of getStoreId, whatever its parameter is named.
     */
    public interface ClickListener{
        void onDetailClick(int position);
        void onStoreClick(long user_id);
        void onLocationClick(int position);

        void onImageClick(String url);
    }

    public ProductViewHolder(View itemView) {
        super(itemView);

        // A tap anywhere on the row reports the adapter position minus one, so a row at adapter
        // position 3 is reported as 2. The listener field is only set in bindViews.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDetailClick(getAdapterPosition()-1);

            }
        });

        avatarImg = (ImageView)itemView.findViewById(R.id.avatar_img);
        avatarImg.setOnClickListener(this);

        locationImg = (ImageView)itemView.findViewById(R.id.location_img);
        locationImg.setOnClickListener(this);
        // The tint does not depend on the product, so it is applied once here rather than on every
        // bind.
        locationImg.setColorFilter(ContextCompat.getColor(locationImg.getContext(), R.color.tab_back_color));

        sellerName = (TextView)itemView.findViewById(R.id.seller_name);
        sellerName.setOnClickListener(this);
        kindTxt = (TextView)itemView.findViewById(R.id.kind_txt);
        priceTxt = (TextView)itemView.findViewById(R.id.price_txt);
        scoreTxt =(TextView) itemView.findViewById(R.id.score_txt);
        degreeImg = (ImageView)itemView.findViewById(R.id.degree_img);
        locationTxt = (TextView)itemView.findViewById(R.id.location_txt);
        locationTxt.setOnClickListener(this);
        detailTxt = (TextView)itemView.findViewById(R.id.detail_txt);
        dateTxt1 = (TextView)itemView.findViewById(R.id.date_txt1);
        dateTxt2 = (TextView)itemView.findViewById(R.id.date_txt2);
        imageLay = (ViewGroup)itemView.findViewById(R.id.image_lay);

        detailLay = (ViewGroup)itemView.findViewById(R.id.detail_lay);
        detailLay.setOnClickListener(this);
        detailImg = (ImageView)itemView.findViewById(R.id.detail_img);
        // locationImg and detailImg sit in the same item view, so locationImg's context gives the
        // same color lookup.
        detailImg.setColorFilter(ContextCompat.getColor(locationImg.getContext(), R.color.tab_back_color));

        productImg1 = (ImageView)itemView.findViewById(R.id.img1);
        productImg2 = (ImageView)itemView.findViewById(R.id.img2);
        productImg3 = (ImageView)itemView.findViewById(R.id.img3);

        comCountTxt = (TextView)itemView.findViewById(R.id.com_count);
        viewCountTxt = (TextView)itemView.findViewById(R.id.view_count);
        likeCountTxt = (TextView)itemView.findViewById(R.id.like_count);
        ratioTxt = (TextView)itemView.findViewById(R.id.ratio_txt);

        likeImg = (ImageView)itemView.findViewById(R.id.like_img);
        viewImg =(ImageView) itemView.findViewById(R.id.view_img);
        comImg = (ImageView)itemView.findViewById(R.id.com_img);
        piImg = (ImageView)itemView.findViewById(R.id.pi_img);
        yuanImg = (ImageView)itemView.findViewById(R.id.yuan_img);
        ratioLay = (ViewGroup)itemView.findViewById(R.id.ratio_lay);
    }

    /**
     * Every view state is set again here because the holder is recycled across products; any
     * branch that leaves a view untouched keeps the value from the previous product.
     */
    public void bindViews(ProductModel product,ClickListener listener){
        this.listener = listener;
        this.product = product;
        if (product.getStore()==null){
            // Appending "" turns a null image into the text "null", so the check below catches
            // both null and the literal string in one comparison.
            String image = product.getUser().getImage()+"";

            if (image.isEmpty() || image.equals("null")){
                Logger.d("image_null"+image);

                // With no usable URL, the default picture is loaded directly, and the same
                // drawable also serves as placeholder and error image.
                GlideApp.with(avatarImg.getContext())
                        .load(R.drawable.default_profile_picture)
                        .placeholder(R.drawable.default_profile_picture)
                        .error(R.drawable.default_profile_picture)
                        .into(avatarImg);
            }else {
                Logger.d("image_not_null="+image);

                GlideApp.with(avatarImg.getContext())
                        .load(image)
                        .placeholder(R.drawable.default_profile_picture)
                        .error(R.drawable.default_profile_picture)
                        .into(avatarImg);
            }
            sellerName.setText(product.getUser().getName());
        }else {
            // The store branch sets no placeholder or error drawable, unlike the user branch
            // above.
            String image = product.getStore().getStoreImage()+"";
            GlideApp.with(avatarImg.getContext())
                    .load(image)
                    .into(avatarImg);
            sellerName.setText(product.getStore().getStoreName());
        }
        kindTxt.setText(product.getCategory_name());
        // A price of null, "" or "null" shows a bare "¥"; a price of "12.50" shows "¥ 12.50".
        if (product.getPrice()==null || product.getPrice().isEmpty() || product.getPrice().equals("null")){
            priceTxt.setText("¥");
        }else {
            priceTxt.setText(String.format(Locale.CHINA,"¥ %s",product.getPrice()));
        }
        String address = "";
        // The address comes from the same source chosen for the avatar: the store when present,
        // else the user.
        if (product.getStore()==null){
            address = product.getUser().getAddress();
        }else {
            address = product.getStore().getAddressName();
        }
        if (address==null || address.isEmpty() || address.equals("null")){
            // INVISIBLE rather than GONE keeps the space reserved, so the row layout keeps the
            // same height whether or not there is an address.
            locationImg.setVisibility(View.INVISIBLE);
            locationTxt.setVisibility(View.INVISIBLE);
        }else {
            locationImg.setVisibility(View.VISIBLE);
            locationTxt.setVisibility(View.VISIBLE);
            locationTxt.setText(address);
        }
        detailTxt.setText(product.getDescription());
        detailTxt.setOnClickListener(this);
        // Concatenating with "" passes a CharSequence, so a numeric count is shown as text instead
        // of going to setText(int), which would read it as a resource id.
        comCountTxt.setText("" + product.getCommments());
        viewCountTxt.setText("" + product.getViews());
        likeCountTxt.setText("" + product.getLikes());

        // getPeriod is given the treasure ratio and may throw JSONException; the text is then
        // cleared.
        try {
            scoreTxt.setText(String.format(Locale.CHINA, "周期: %s", ReturnUtil.getPeriod(scoreTxt.getContext(), product.getTreasure_ratio())));
        } catch (JSONException e) {
            scoreTxt.setText("");
            e.printStackTrace();
        }

        // %d needs an integral treasure ratio, otherwise String.format throws; a ratio of 30 gives
        // " 30%".
        ratioTxt.setText(String.format(Locale.CHINA, " %d%s", product.getTreasure_ratio(), "%"));

        if (product.isLiked()){
            likeImg.setColorFilter(ContextCompat.getColor(likeImg.getContext(), R.color.main_red));
        }else {
            likeImg.setColorFilter(ContextCompat.getColor(likeImg.getContext(), R.color.main_text_color));
        }

        // Both icons are tinted on every bind, and the payment type below decides which one is
        // visible.
        piImg.setColorFilter(ContextCompat.getColor(likeImg.getContext(), R.color.main_red));
        yuanImg.setColorFilter(ContextCompat.getColor(likeImg.getContext(),R.color.main_red));

        // Type 1 shows piImg and the ratio row; type 2 shows yuanImg and hides the ratio row. Any
        // other value leaves these three views as the previous binding set them.
        if (product.getPayment_type()==1){
            piImg.setVisibility(View.VISIBLE);
            yuanImg.setVisibility(View.GONE);
            ratioLay.setVisibility(View.VISIBLE);

        }else if (product.getPayment_type()==2){
            piImg.setVisibility(View.GONE);
            yuanImg.setVisibility(View.VISIBLE);
            ratioLay.setVisibility(View.GONE);
        }

        // Both date texts come from created_at. If parsing throws, both texts are cleared.
        try {
            dateTxt1.setText(DateUtil.getBeforeTime(product.getCreated_at()));
            dateTxt2.setText(DateUtil.getFormatTime(product.getCreated_at()));
        } catch (ParseException e) {
            dateTxt1.setText("");
            dateTxt2.setText("");
            e.printStackTrace();
        }
        // The badge is hidden first so a recycled row never keeps an earlier badge. The loop then
        // stops at the first degree whose id equals the user's degree_id. The user's degree is
        // used even when the product has a store.
        List<DegreeModel> degrees = SharedPrefs.getDegrees(degreeImg.getContext());
        degreeImg.setVisibility(View.GONE);
        for (DegreeModel degree : degrees){
            if (product.getUser().getDegree_id()==degree.getId()){
                // A degree image of "null" keeps the badge hidden; a matching degree with a real
                // image is loaded and shown.
                if (degree.getImage().equals("null")){
                    degreeImg.setVisibility(View.GONE);
                }else {
                    GlideApp.with(degreeImg.getContext())
                            .load("" + degree.getImage())
                            .into(degreeImg);
                    degreeImg.setVisibility(View.VISIBLE);

                }

                break;
            }
        }

        // All three slots are hidden first and then revealed by image count; with 2 images, img1
        // and img2 show and img3 stays gone.
        productImg1.setVisibility(View.GONE);
        productImg2.setVisibility(View.GONE);
        productImg3.setVisibility(View.GONE);
        if (product.getImages().size()>0){
            GlideApp.with(productImg1.getContext())
                    .load("" + product.getImages().get(0))
                    .apply(new RequestOptions())
                    .into(productImg1);
            Logger.d("img1=" + product.getImages().get(0));
            productImg1.setVisibility(View.VISIBLE);
        }
        if (product.getImages().size()>1){
            GlideApp.with(productImg2.getContext())
                    .load("" + product.getImages().get(1))
                    .apply(new RequestOptions())
                    .into(productImg2);
            Logger.d("img2=" + product.getImages().get(1));
            productImg2.setVisibility(View.VISIBLE);
        }
        if (product.getImages().size()>2){
            GlideApp.with(productImg3.getContext())
                    .load("" + product.getImages().get(2))
                    .apply(new RequestOptions())
                    .into(productImg3);
            Logger.d("img3=" + product.getImages().get(2));
            productImg2.setVisibility(View.VISIBLE);
            productImg3.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View view) {
        // Only the listed ids are handled, and taps on any other view that uses this listener do
        // nothing.
        switch (view.getId()) {

            case R.id.detail_lay:
            case R.id.detail_txt:
                listener.onDetailClick(getAdapterPosition()-1);
                break;
            case R.id.location_img:
            case R.id.location_txt:
                listener.onLocationClick(getAdapterPosition()-1);
                break;

            case R.id.avatar_img:
            case R.id.seller_name:
                // Avatar and name taps only report when the product has a store; for a user-only
                // product they are ignored.
                if (product.getStore()!=null){
                    listener.onStoreClick(product.getStore().getStoreId());
                }
                break;
        }
    }
}
