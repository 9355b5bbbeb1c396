/*
 * Drives the home screen list, in which each of the first six positions has a fixed section type
 * and every later position is a recent-product row. getItemViewType maps a position to its type,
 * and onBindViewHolder casts the mDataset entry at that position to the model that section
 * expects. The five top sections keep their holder after the first bind and hand it back from
 * onCreateViewHolder. Each one is rebound only when its public isRefresh flag is set, and the bind
 * clears the flag again. Binding the ad section starts a timer that scrolls the ad slider on the
 * UI thread. Click listeners built in the constructor open detail or alert screens through the
 * fragment's activity.
 */
package com.obvalor.shop.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.account.AlertsActivety;
import com.obvalor.shop.helper.HomeClickListener;
import com.obvalor.shop.home.HomeFragment;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.holder.DirectProductsViewHolder;
import com.obvalor.shop.home.holder.LiveVideoViewHolder;
import com.obvalor.shop.home.holder.RecentHeaderHolder;
import com.obvalor.shop.home.holder.RecentProductHolder;
import com.obvalor.shop.home.holder.RecomProductsViewHolder;
import com.obvalor.shop.home.holder.SlideAndMenuHolder;
import com.obvalor.shop.home.holder.VerticalSlideViewHolder;
import com.obvalor.shop.home.model.BannerAndMenuModel;
import com.obvalor.shop.home.model.NotificationListModel;
import com.obvalor.shop.home.model.NotificationModel;
import com.obvalor.shop.social.model.LiveVideoModel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values only tag sections: getItemViewType returns them and onCreateViewHolder chooses
     * the holder class by them.
     */
    private final int VIEW_TYPE_SLIDE = 10;
    private final int VIEW_TYPE_AD = 20;
    private final int VIEW_TYPE_LIVE = 30;
    private final int VIEW_TYPE_RECMPRODUCTS = 40;
    private final int VIEW_TYPE_PRODUCT = 50;
    private final int VIEW_TYPE_HEADER = 60;
    private final int VIEW_TYPE_DIRECTPRODUCTS = 70;

    /**
     * The element type depends on position: 0 is a BannerAndMenuModel, 1 a NotificationListModel,
     * and 2 onward are Lists; any other type fails the cast in onBindViewHolder.
     */
    private final List<Object> mDataset;
    private HomeClickListener listener;
    private HomeFragment fragment;
    private Context context;

    /**
     * Cached section holders, set by the first bind of their position and reused until the
     * matching refresh flag is set.
     */
    private SlideAndMenuHolder slideAndMenuHolder;
    private VerticalSlideViewHolder verticalSlideViewHolder;
    private RecomProductsViewHolder recmProductHolder;
    private DirectProductsViewHolder directProductHolder;
    private LiveVideoViewHolder liveVideoViewHolder;

    private Timer timer;
    /**
     * Timer interval in milliseconds between ad slider scrolls.
     */
    private final int period = 5000;
    /**
     * Counts timer ticks. It is reset whenever the timer starts, so the first tick after each start
     * skips scrolling.
     */
    private int count = 0;


    /**
     * A caller sets a flag to make the next create inflate a fresh holder and the next bind rebind
     * it with current data; the bind resets the flag to false.
     */
    public boolean isRefreshBanner = false;
    public boolean isRefreshAd = false;
    public boolean isRefreshRecmProduct = false;
    public boolean isRefreshDirectProduct = false;
    public boolean isRefreshLive = false;


    private VerticalSlideViewHolder.AdClickListener adListener;
    private RecentHeaderHolder.RecentProductHeaderListener recentProductHeaderListener;
    private RecentProductHolder.RecentProductListener recentProductListener;
    private RecomProductsViewHolder.RecomProductListener recmProductListener;
    private DirectProductsViewHolder.DirectProductListener directProductListener;
    private LiveVideoViewHolder.LiveClickListener liveClickListener;

    public HomeAdapter(HomeFragment fragment, @NonNull List<Object> mDataset, HomeClickListener listener) {
        this.context = fragment.getContext();
        this.mDataset = mDataset;
        this.listener = listener;
        this.fragment = fragment;

        // Every ad click opens the alerts screen; the clicked model is only logged.
        adListener = new VerticalSlideViewHolder.AdClickListener() {
            @Override
            public void adItemClicked(NotificationModel model) {
                Logger.d("adClicked=" + model.getId() + "\nimg=" + model.getLink());
                Intent intent = new Intent(context, AlertsActivety.class);
                // A detached fragment has no activity, so the click is dropped rather than started
                // from the stored context.
                if(fragment.getActivity() != null){
                    fragment.getActivity().startActivity(intent);
                }
            }
        };

        recentProductHeaderListener = new RecentHeaderHolder.RecentProductHeaderListener() {
            @Override
            public void onClickItem(long id) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product_id", id);
                if(fragment.getActivity() != null){
                    fragment.getActivity().startActivity(intent);
                }
            }
        };

        recentProductListener = new RecentProductHolder.RecentProductListener() {
            @Override
            public void onClickItem(long id) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product_id", id);
                if(fragment.getActivity() != null){
                    fragment.getActivity().startActivity(intent);
                }
            }
        };

        recmProductListener = new RecomProductsViewHolder.RecomProductListener() {
            @Override
            public void onClickItem(int position, long productId) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product_id", productId);
                if(fragment.getActivity() != null){
                    fragment.getActivity().startActivity(intent);
                }
            }
        };

        directProductListener = new DirectProductsViewHolder.DirectProductListener() {
            @Override
            public void onClickDirectItem(int position, long productId) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product_id", productId);
                if(fragment.getActivity() != null){
                    fragment.getActivity().startActivity(intent);
                }
            }
        };

        // Clicks on live videos are received but do nothing.
        liveClickListener = new LiveVideoViewHolder.LiveClickListener() {
            @Override
            public void onClickLiteItem(int position, LiveVideoModel liveModel) {

            }
        };

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_SLIDE) {
            // Once the banner holder exists and no refresh is pending, the same holder is returned
            // instead of inflating a new view.
            if (slideAndMenuHolder != null && !isRefreshBanner) {
                return slideAndMenuHolder;
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_slide_menu, parent, false);
            return new SlideAndMenuHolder(view);

        } else if (viewType == VIEW_TYPE_AD) {
            if (verticalSlideViewHolder != null && !isRefreshAd) {
                return verticalSlideViewHolder;
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_vertical_slide, parent, false);
            return new VerticalSlideViewHolder(view);

        } else if (viewType == VIEW_TYPE_RECMPRODUCTS) {
            if (recmProductHolder != null && !isRefreshRecmProduct) {
                return recmProductHolder;
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_recom_products, parent, false);
            return new RecomProductsViewHolder(view);

        } else if (viewType == VIEW_TYPE_DIRECTPRODUCTS) {
            if (directProductHolder != null && !isRefreshDirectProduct) {
                return directProductHolder;
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_direct_products, parent, false);
            return new DirectProductsViewHolder(view);

        } else if (viewType == VIEW_TYPE_LIVE) {
            if (liveVideoViewHolder != null && !isRefreshLive) {
                return liveVideoViewHolder;
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_live_videos, parent, false);
            return new LiveVideoViewHolder(view);

        } else if (viewType == VIEW_TYPE_HEADER) {
            // The header and product rows are not cached, so they are recreated and rebound like
            // ordinary recycled rows.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recent_product1, parent, false);
            return new RecentHeaderHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recent_product2, parent, false);
            return new RecentProductHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Both the position and the holder class must match, so a holder of the wrong type at
        // position 0 skips this branch.
        if (position == 0 && holder instanceof SlideAndMenuHolder) {
            // A cached holder that needs no refresh keeps its earlier binding; scrolling back to
            // the top does not reload the banner.
            if (slideAndMenuHolder == null || isRefreshBanner) {
                slideAndMenuHolder = (SlideAndMenuHolder) holder;
                BannerAndMenuModel obj = (BannerAndMenuModel)mDataset.get(position);
                slideAndMenuHolder.bindViews(obj, listener);
                isRefreshBanner = false;
            }

        } else if (position == 1 && holder instanceof VerticalSlideViewHolder) {
            if (verticalSlideViewHolder == null || isRefreshAd) {
                verticalSlideViewHolder = (VerticalSlideViewHolder) holder;
                NotificationListModel ads = (NotificationListModel)mDataset.get(position);
                verticalSlideViewHolder.bindViews(ads, adListener);

                // scroll vertical slide automatically
                startTimer();
                // Cleared after startTimer so that a later refresh restarts the slider timer.
                isRefreshAd = false;
            }

        } else if (position == 2 && holder instanceof RecomProductsViewHolder) {
            if (recmProductHolder == null || isRefreshRecmProduct) {
                recmProductHolder = (RecomProductsViewHolder) holder;
                List recmModels = (List)mDataset.get(position);
                recmProductHolder.bindViews(recmModels, recmProductListener);
                isRefreshRecmProduct = false;
            }

        } else if (position == 3 && holder instanceof DirectProductsViewHolder) {
            if (directProductHolder == null || isRefreshDirectProduct) {
                directProductHolder = (DirectProductsViewHolder) holder;
                List directModels = (List)mDataset.get(position);
                directProductHolder.bindViews(directModels, directProductListener);
                isRefreshDirectProduct = false;
            }

        } else if (position == 4 && holder instanceof LiveVideoViewHolder) {
            if (liveVideoViewHolder == null || isRefreshLive) {
                liveVideoViewHolder = (LiveVideoViewHolder) holder;
                List liveModels = (List)mDataset.get(position);
                liveVideoViewHolder.bindViews(liveModels, liveClickListener);
                isRefreshLive = false;
            }

        } else if (position == 5 && holder instanceof RecentHeaderHolder) {
            // Position 5 holds a List that the header holder renders.
            List recent = (List)mDataset.get(position);
            ((RecentHeaderHolder) holder).bindView(recent, recentProductHeaderListener);

        } else if (holder instanceof RecentProductHolder) {
            // Every position after 5 gets its own List entry, bound by a RecentProductHolder.
            List recent = (List)mDataset.get(position);
            ((RecentProductHolder) holder).bindView(recent, recentProductListener);

        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Cancels any running timer first, so repeated binds never leave two timers scrolling. The
     * task is scheduled with zero delay, so the first tick runs at once while count is 0 and does
     * not scroll; later ticks scroll at 5000 ms, 10000 ms and so on.
     */
    public void startTimer() {
        stopTimer();
        count = 0;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the Timer thread; without an activity the tick is skipped but the
                // timer keeps running, and the scroll is posted to the UI thread.
                final Activity activity = fragment.getActivity();
                if(activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (count > 0 && verticalSlideViewHolder != null) {
                            verticalSlideViewHolder.scrollNext();
                        }
                        count++;
                    }
                });
            }
        }, 0, period);
    }

    /**
     * Safe to call when no timer was started; the cancelled Timer stays referenced until
     * startTimer replaces it.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // For example, a dataset of 9 entries gives types for positions 0 to 5 and
        // VIEW_TYPE_PRODUCT for positions 6, 7 and 8.
        if (position == 0) {
            return VIEW_TYPE_SLIDE;

        } else if (position == 1) {
            return VIEW_TYPE_AD;

        } else if (position == 2) {
            return VIEW_TYPE_RECMPRODUCTS;

        } else if (position == 3) {
            return VIEW_TYPE_DIRECTPRODUCTS;

        } else if (position == 4) {
            return VIEW_TYPE_LIVE;

        } else if (position == 5) {
            return VIEW_TYPE_HEADER;

        } else {
            return VIEW_TYPE_PRODUCT;
        }
    }
}
