/*
 * A bottom toolbar that inflates its layout into itself, sends taps on five child views to one
 * ToolClickListener, and switches the favorite button between two looks. Taps arrive at onClick,
 * which matches the tapped view's id and calls the one matching listener method. Until setListener
 * is called, taps are logged and dropped. The owner calls doFav to show the current favorite
 * state.
 */
package com.obvalor.shop.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;

public class BottomToolView extends RelativeLayout implements View.OnClickListener{
    private ToolClickListener listener;
    private ImageView favImg;
    private TextView favTxt;

    public BottomToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_tool,this);

        findViewById(R.id.direct_txt).setOnClickListener(this);
        findViewById(R.id.cart_txt).setOnClickListener(this);
        findViewById(R.id.tool_store).setOnClickListener(this);
        findViewById(R.id.tool_customer).setOnClickListener(this);
        findViewById(R.id.tool_fav).setOnClickListener(this);
        // Only the favorite icon and label are kept in fields, because doFav updates them after
        // construction.
        favImg = (ImageView)findViewById(R.id.tool_fav_img);
        favTxt = (TextView)findViewById(R.id.tool_fav_txt);
    }

    public void setListener(ToolClickListener listener) {
        this.listener = listener;
    }

    /**
     * True shows the favorited text and a filled star tinted with the theme end color; false
     * restores the outline star tinted with the main text color. Each call sets text, icon and
     * tint together, so repeated toggling never leaves a mixed state.
     */
    public void doFav(boolean isAdd){
        if(isAdd){
            favTxt.setText(R.string.tool_favorited);
            favImg.setImageResource(R.drawable.ic_like_star_fill);
            favImg.setColorFilter(ContextCompat.getColor(favImg.getContext(), R.color.gradient_theme_end_color));
        }else{
            favTxt.setText(R.string.tool_favorite);
            favImg.setImageResource(R.drawable.ic_like_star);
            favImg.setColorFilter(ContextCompat.getColor(favImg.getContext(), R.color.main_text_color));

        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, the tap is logged as an error and ignored.
        if(listener == null){
            Logger.e("listener=null---------");
            return;
        }
        // Each of the five registered ids maps to exactly one callback; any other id falls through
        // and does nothing.
        switch (v.getId()){
            case R.id.direct_txt:{
                listener.onDirectClick();
            }break;
            case R.id.cart_txt:{
                listener.onCartClick();
            }break;
            case R.id.tool_store:{
                listener.onStoreClick();
            }break;
            case R.id.tool_customer:{
                listener.onCustomerClick();
            }break;
            case R.id.tool_fav:{
                listener.onFavClick();
            }break;
        }
    }

    public interface ToolClickListener {
        void onDirectClick();

        void onCartClick();

        void onStoreClick();

        void onCustomerClick();

        void onFavClick();

    }
}
