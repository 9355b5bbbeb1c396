/*
 * Shows a social screen with five tabs in one fragment: all articles, favourite articles, articles
 * that carry an asset of type 1, live videos, and the user's own articles. tabId chooses which
 * layout is visible, and the click and action-sheet callbacks use it to pick a list and an
 * adapter. For the four server-backed lists, getX(page) calls SocialLoader and stores the
 * response's PageModel. It then hands the parsed items to fetchXSuccess, which replaces the list
 * on page 1 and appends otherwise. The video-asset tab is instead built locally by filtering the
 * articles already loaded. Actions from an item's settings sheet go through settingArticleModel to
 * loader calls, whose success handlers change that model in place and redraw the current tab's
 * adapter.
 */
package com.obvalor.shop.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.PaiShopApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.social.adapter.ArticleListAdapter;
import com.obvalor.shop.social.adapter.LiveListAdapter;
import com.obvalor.shop.social.holder.ArticleListViewHolder;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.ArticleModel;
import com.obvalor.shop.social.model.AssetModel;
import com.obvalor.shop.social.model.LiveVideoModel;
import com.obvalor.shop.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the menu buttons, the live adapter, all four article adapters and the
 * settings action sheet. Every callback therefore works out its target list from tabId rather than
 * from the object that fired it.
 */
public class SocialFragment extends Fragment implements View.OnClickListener
        , ItemListener
        , ArticleListViewHolder.ClickListener
        , ActionSheet.ActionSheetListener {
    /**
     * Tab buttons; menuTxtN sets tabId to N in onClick, and initMenuUI highlights the one matching
     * tabId.
     */
    protected TextView menuTxt1;
    protected TextView menuTxt2;
    protected TextView menuTxt3;
    protected TextView menuTxt4;
    protected TextView menuTxt5;

    /**
     * Layout, empty-state text and pull-to-refresh list for tab 2. The empty text is shown when
     * the list ends empty or when a page-1 request fails.
     */
    protected ViewGroup articleLay;
    protected TextView articleNoTxt;
    protected XRecyclerView articleRecyclerView;
    /**
     * The list handed to articleAdapter. The fetch and action methods change it in place and then
     * call notifyDataSetChanged. getVideoArticles also reads it as the source for tab 3.
     */
    private List<ArticleModel> articles;
    private ArticleListAdapter articleAdapter;
    /**
     * Paging state from the last successful articles response, or null before one arrives.
     * Load-more compares its current page with its last page to decide whether to request another.
     */
    private PageModel articlePageModel;

    /**
     * Tab 1 views. favArticles is cleared on a page-1 response, grows with later pages, and loses
     * items when a favourite is removed or its user's content is hidden while tab 1 is shown.
     */
    protected ViewGroup favArticleLay;
    protected TextView favArticleNoTxt;
    protected XRecyclerView favArticleRecyclerView;
    private List<ArticleModel> favArticles;
    private ArticleListAdapter favArticleAdapter;
    private PageModel favArticlePageModel;

    /**
     * Tab 3 views. videoArticles holds the same ArticleModel objects as articles, so a like or
     * status change made through one list is also seen by the other.
     */
    protected ViewGroup videoArticleLay;
    protected TextView videoArticleNoTxt;
    protected XRecyclerView videoArticleRecyclerView;
    private List<ArticleModel> videoArticles;
    private ArticleListAdapter videoArticleAdapter;
    private PageModel videoArticlePageModel;

    /**
     * Tab 5 views. getMineArticles rewrites each loaded article's user name and image from the
     * stored profile, and deleteArticle removes items from mineArticles.
     */
    protected ViewGroup mineArticleLay;
    protected TextView mineArticleNoTxt;
    protected XRecyclerView mineArticleRecyclerView;
    private List<ArticleModel> mineArticles;
    private ArticleListAdapter mineArticleAdapter;
    private PageModel mineArticlePageModel;

    /**
     * Tab 4 views; videos is indexed directly by onItemClick, so positions from liveAdapter must
     * match it.
     */
    protected ViewGroup liveLay;
    protected TextView liveNoTxt;
    protected XRecyclerView liveRecyclerView;
    private List<LiveVideoModel> videos;

    private LiveListAdapter liveAdapter;
    /**
     * Paging state for the live list; read by fetchLiveSuccess to decide between replacing and
     * appending.
     */
    private PageModel livePageModel;

    protected ImageView rightImgBtn;

    /**
     * Id of the first store in the saved profile; set in onResume only when the user is logged in
     * and has at least one store, otherwise it keeps its last value (0 at first). Here it is only
     * written to the log.
     */
    private long storeId;
    /**
     * Current tab, 1 to 5. Starting at 2 makes the first initMenuUI call show and load the
     * articles tab.
     */
    private int tabId = 2; //tab id

    /**
     * Created in onViewCreated before initUI, because initUI ends in initMenuUI, which already
     * issues a request for the starting tab.
     */
    private SocialLoader loader;

    /**
     * Article whose settings sheet was opened last; written in onClickSetting and read by
     * onOtherButtonClick when a sheet button is pressed, and null until the first sheet is opened.
     */
    private ArticleModel settingArticleModel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment manager
        // attaches the returned view.
        return inflater.inflate(R.layout.fragment_social, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: loader must exist before initUI runs, since initMenuUI calls
        // getArticles(1) for tab 2.
        loader = new SocialLoader(getContext());
        initUI(view);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only logged-in users get a reload; when logged out the lists keep whatever they last
        // showed.
        if (SharedPrefs.isLoggedIn(getContext())) {
            List<StoreDetailModel> stores = SharedPrefs.getMyProfile(getContext()).getStores();
            // Guards against a profile with a null or empty store list before reading index 0.
            if (stores != null && stores.size() > 0) {

                Logger.e("uid=" + SharedPrefs.getMyProfile(getContext()).getStores());

                storeId = stores.get(0).getStoreId();
            }

            // Every resume reloads page 1 of all lists. Live starts at once, then articles at 200
            // ms, favourites at 400 ms, own articles at 600 ms and the video-asset list at 800 ms.
            // Each delay is counted from the previous runnable because the posts are nested.
            getLiveList(1);

            liveRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getArticles(1);
                    articleRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getFavArticles(1);
                            favArticleRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getMineArticles(1);
                                    mineArticleRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // getVideoArticles filters articles as it stands at
                                            // this moment, which is whatever the latest completed
                                            // articles response left in the list.
                                            getVideoArticles(1);
                                        }
                                    }, 200);
                                }
                            }, 200);
                        }
                    }, 200);
                }
            }, 200);

        }
    }

    /**
     * Looks up every view of the inflated layout and wires the five list sections, which share one
     * pattern. Create the backing list, create a vertical layout manager, add a refresh and
     * load-more listener, then attach an adapter bound to that list. Must run before any fetch
     * callback touches the views.
     */
    private void initUI(View view) {
        rightImgBtn = (ImageView) view.findViewById(R.id.right_btn);

        view.findViewById(R.id.right_btn).setOnClickListener(this);
        view.findViewById(R.id.left_btn).setOnClickListener(this);

        articleLay = (ViewGroup) view.findViewById(R.id.article_lay);
        favArticleLay = (ViewGroup) view.findViewById(R.id.fav_article_lay);
        videoArticleLay = (ViewGroup) view.findViewById(R.id.video_article_lay);
        mineArticleLay = (ViewGroup) view.findViewById(R.id.mine_article_lay);
        liveLay = (ViewGroup) view.findViewById(R.id.live_lay);

        //videos
        videos = new ArrayList<>();

        liveNoTxt = (TextView) view.findViewById(R.id.live_no_txt);
        liveRecyclerView = (XRecyclerView) view.findViewById(R.id.live_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        liveRecyclerView.setLayoutManager(layoutManager);
        liveRecyclerView.setRefreshProgressStyle(22);
        liveRecyclerView.setLoadingMoreProgressStyle(22);
        liveRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                // Refresh always asks for page 1, which makes fetchLiveSuccess clear the list
                // before adding the new items.
                getLiveList(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

                // Example: current page 2 of last page 3 requests page 3; current page 3 of 3, or
                // no page model yet, requests nothing and only ends the load-more footer.
                if (livePageModel != null && livePageModel.getCurrent_page() < livePageModel.getLast_page()) {
                    getLiveList(livePageModel.getCurrent_page() + 1);
                } else {
                    // Posted with no delay rather than called directly, so loadMoreComplete runs
                    // after onLoadMore has returned.
                    liveRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            liveRecyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        // Passing this makes taps on a live item arrive at onItemClick with the adapter position.
        liveAdapter = new LiveListAdapter(getContext(), videos, this);
        liveRecyclerView.setAdapter(liveAdapter);


        //articles
        articles = new ArrayList<>();

        articleNoTxt = (TextView) view.findViewById(R.id.article_no_txt);
        articleRecyclerView = (XRecyclerView) view.findViewById(R.id.article_recycler_view);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        articleRecyclerView.setLayoutManager(layoutManager1);
        articleRecyclerView.setRefreshProgressStyle(22);
        articleRecyclerView.setLoadingMoreProgressStyle(22);
        articleRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                // Pull-to-refresh on tab 2 reloads page 1; fetchArticleSuccess then replaces the
                // list.
                getArticles(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

                // Same rule as the live list: only a further page is fetched, for instance page 1
                // of 4 requests page 2.
                if (articlePageModel != null && articlePageModel.getCurrent_page() < articlePageModel.getLast_page()) {
                    getArticles(articlePageModel.getCurrent_page() + 1);
                } else {
                    articleRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            articleRecyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        // This fragment is the click listener here as in the other article adapters; the callbacks
        // resolve positions against the list chosen by tabId.
        articleAdapter = new ArticleListAdapter(getContext(), articles, this);
        articleRecyclerView.setAdapter(articleAdapter);

        //fav articles
        favArticles = new ArrayList<>();

        favArticleNoTxt = (TextView) view.findViewById(R.id.fav_article_no_txt);
        favArticleRecyclerView = (XRecyclerView) view.findViewById(R.id.fav_article_recycler_view);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        favArticleRecyclerView.setLayoutManager(layoutManager2);
        favArticleRecyclerView.setRefreshProgressStyle(22);
        favArticleRecyclerView.setLoadingMoreProgressStyle(22);
        favArticleRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                // Page 1 reload for favourites, which also clears favArticles when the response
                // arrives.
                getFavArticles(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

                // Load-more for favourites follows the same page comparison as the other server
                // lists.
                if (favArticlePageModel != null && favArticlePageModel.getCurrent_page() < favArticlePageModel.getLast_page()) {
                    getFavArticles(favArticlePageModel.getCurrent_page() + 1);
                } else {
                    favArticleRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            favArticleRecyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        favArticleAdapter = new ArticleListAdapter(getContext(), favArticles, this);
        favArticleRecyclerView.setAdapter(favArticleAdapter);

        //video articles
        videoArticles = new ArrayList<>();
        videoArticles = new ArrayList<>();

        videoArticleNoTxt = (TextView) view.findViewById(R.id.video_article_no_txt);
        videoArticleRecyclerView = (XRecyclerView) view.findViewById(R.id.video_article_recycler_view);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        videoArticleRecyclerView.setLayoutManager(layoutManager3);
        videoArticleRecyclerView.setRefreshProgressStyle(22);
        videoArticleRecyclerView.setLoadingMoreProgressStyle(22);
        videoArticleRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                // Refresh for tab 3 makes no request; it rebuilds the list from the articles
                // already held.
                getVideoArticles(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

                // Tab 3 has no paging, so load-more ends immediately.
                videoArticleRecyclerView.loadMoreComplete();
            }
        });

        videoArticleAdapter = new ArticleListAdapter(getContext(), videoArticles, this);
        videoArticleRecyclerView.setAdapter(videoArticleAdapter);

        //mine articles
        mineArticles = new ArrayList<>();

        mineArticleNoTxt = (TextView) view.findViewById(R.id.mine_article_no_txt);
        mineArticleRecyclerView = (XRecyclerView) view.findViewById(R.id.mine_article_recycler_view);
        LinearLayoutManager layoutManager4 = new LinearLayoutManager(getActivity());
        layoutManager4.setOrientation(LinearLayoutManager.VERTICAL);
        mineArticleRecyclerView.setLayoutManager(layoutManager4);
        mineArticleRecyclerView.setRefreshProgressStyle(22);
        mineArticleRecyclerView.setLoadingMoreProgressStyle(22);
        mineArticleRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                // Page 1 reload of the user's own articles.
                getMineArticles(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");

                // Load-more for own articles; with a page model of page 1 of 1 only the footer is
                // closed.
                if (mineArticlePageModel != null && mineArticlePageModel.getCurrent_page() < mineArticlePageModel.getLast_page()) {
                    getMineArticles(mineArticlePageModel.getCurrent_page() + 1);
                } else {
                    mineArticleRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mineArticleRecyclerView.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        // Own articles share the adapter class and listener with the other article tabs.
        mineArticleAdapter = new ArticleListAdapter(getContext(), mineArticles, this);
        mineArticleRecyclerView.setAdapter(mineArticleAdapter);

        //menu
        menuTxt1 = (TextView) view.findViewById(R.id.menu_txt1);
        menuTxt2 = (TextView) view.findViewById(R.id.menu_txt2);
        menuTxt3 = (TextView) view.findViewById(R.id.menu_txt3);
        menuTxt4 = (TextView) view.findViewById(R.id.menu_txt4);
        menuTxt5 = (TextView) view.findViewById(R.id.menu_txt5);

        // All five menu buttons route to onClick, which sets tabId from the view id.
        menuTxt1.setOnClickListener(this);
        menuTxt2.setOnClickListener(this);
        menuTxt3.setOnClickListener(this);
        menuTxt4.setOnClickListener(this);
        menuTxt5.setOnClickListener(this);

        //tabId
        initMenuUI();
    }

    /**
     * Needs livePageModel set from the same response before it is called. Page 1 replaces the list
     * and ends the refresh spinner; later pages append and end the load-more footer. For example,
     * 10 items on page 1 then 5 on page 2 give 15 rows.
     */
    private void fetchLiveSuccess(List<LiveVideoModel> models) {
        Logger.d("check_live------------");

        if (livePageModel.getCurrent_page() == 1) {
            liveRecyclerView.refreshComplete();
            videos.clear();
        } else {
            liveRecyclerView.loadMoreComplete();
        }

        for (int i = 0; i < models.size(); i++) {

            LiveVideoModel videoModel = models.get(i);
            // Every model is added whatever its store id; the comparison with storeId appears only
            // in the log, and each model needs a non-null store for this line.
            Logger.d("live=" + videoModel.getStore().getStoreId() + "  my_store=" + storeId);

            Logger.d("add-----");

            videos.add(videoModel);
        }

        // After the data change, the empty text is hidden when any row exists and shown with its
        // message when none do.
        liveAdapter.notifyDataSetChanged();
        if (videos.size() > 0) {
            liveNoTxt.setVisibility(View.GONE);
        } else {
            liveNoTxt.setText(R.string.you_have_no_live_video);
            liveNoTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs mineArticlePageModel set from the same response. Page 1 clears the list first; any
     * later page is appended after the items already shown.
     */
    private void fetchMineArticleSuccess(List<ArticleModel> models) {
        Logger.d("models=" + models.size());

        mineArticleRecyclerView.refreshComplete();
        mineArticleRecyclerView.loadMoreComplete();

        if (mineArticlePageModel.getCurrent_page() == 1) {
            mineArticleRecyclerView.refreshComplete();
            mineArticles.clear();
        } else {
            mineArticleRecyclerView.loadMoreComplete();
        }

        // The items already carry the profile name and image written by getMineArticles.
        mineArticles.addAll(models);
        mineArticleAdapter.notifyDataSetChanged();
        Logger.e("mineArticles.size=" + mineArticles.size());
        if (mineArticles.size() > 0) {
            mineArticleNoTxt.setVisibility(View.GONE);
        } else {
            mineArticleNoTxt.setText(R.string.you_have_no_article);
            mineArticleNoTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the whole list on every call, since the source is the in-memory articles list
     * rather than a paged response.
     */
    private void fetchVideoArticleSuccess(List<ArticleModel> models) {
        Logger.d("models=" + models.size());

        videoArticles.clear();
        videoArticles.addAll(models);

        videoArticleAdapter.notifyDataSetChanged();
        Logger.e("videoArticles.size=" + videoArticles.size());
        // An empty filter result, for instance when no loaded article has an asset of type 1,
        // shows the no-article text.
        if (videoArticles.size() > 0) {
            videoArticleNoTxt.setVisibility(View.GONE);
        } else {
            videoArticleNoTxt.setText(R.string.you_have_no_article);
            videoArticleNoTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same replace-or-append rule as the other paged lists, driven by favArticlePageModel, which
     * must already hold this response's page.
     */
    private void fetchFavArticleSuccess(List<ArticleModel> models) {
        Logger.d("models=" + models.size());

        favArticleRecyclerView.refreshComplete();
        favArticleRecyclerView.loadMoreComplete();

        if (favArticlePageModel.getCurrent_page() == 1) {
            favArticleRecyclerView.refreshComplete();
            favArticles.clear();
        } else {
            favArticleRecyclerView.loadMoreComplete();
        }

        // Appending keeps earlier pages in place, so positions of items already shown do not
        // shift.
        favArticles.addAll(models);

        favArticleAdapter.notifyDataSetChanged();
        Logger.e("favArticles.size=" + favArticles.size());
        if (favArticles.size() > 0) {
            favArticleNoTxt.setVisibility(View.GONE);
        } else {
            favArticleNoTxt.setText(R.string.you_have_no_article);
            favArticleNoTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same replace-or-append rule for tab 2, driven by articlePageModel from the same response.
     */
    private void fetchArticleSuccess(List<ArticleModel> models) {
        Logger.d("models=" + models.size());

        articleRecyclerView.refreshComplete();
        articleRecyclerView.loadMoreComplete();

        if (articlePageModel.getCurrent_page() == 1) {
            articleRecyclerView.refreshComplete();
            articles.clear();
        } else {
            articleRecyclerView.loadMoreComplete();
        }

        articles.addAll(models);

        articleAdapter.notifyDataSetChanged();
        Logger.e("article.size=" + articles.size());
        if (articles.size() > 0) {
            articleNoTxt.setVisibility(View.GONE);
        } else {
            articleNoTxt.setText(R.string.you_have_no_article);
            articleNoTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests one page of live videos. The page model is stored before fetchLiveSuccess because
     * that method reads its current page.
     */
    private void getLiveList(final int page) {

        loader.getLiveList(page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {

                livePageModel = PageModel.parseJSON(object);
                // Live items are read from the response's "data" array.
                fetchLiveSuccess(LiveVideoModel.parseArray(object.optJSONArray("data")));

            }

            @Override
            public void onFailure(String error) {
                // A failure ends both indicators so neither spinner is left running.
                liveRecyclerView.refreshComplete();
                liveRecyclerView.loadMoreComplete();

                // The empty text is shown only when page 1 fails; a failed later page leaves the
                // rows already loaded.
                if (page == 1) {
                    liveNoTxt.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * The profile is read once when the request starts, and its name and image are copied onto
     * every returned article before display.
     */
    private void getMineArticles(final int page) {
        final UserProfileModel user = SharedPrefs.getMyProfile(getContext());
        loader.getMineArticles(page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                mineArticlePageModel = PageModel.parseJSON(object);

                try {
                    // Own articles come from the "data" array; a JSONException while parsing only
                    // prints the stack trace and leaves the list unchanged.
                    List<ArticleModel> models = ArticleModel.parseArray(object.optJSONArray("data"));

                    Logger.e("mine_article_size=" + models.size());
                    for (int i = 0; i < models.size(); i++) {
                        ArticleModel article = models.get(i);
                        // Each article needs a non-null user object for these setters.
                        article.getUser().setName(user.getName());
                        article.getUser().setImage(user.getImage());
                    }

                    fetchMineArticleSuccess(models);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

                // Failure ends both indicators, as for the other lists.
                mineArticleRecyclerView.refreshComplete();
                mineArticleRecyclerView.loadMoreComplete();

                if (page == 1) {
                    mineArticleNoTxt.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Ignores page. Each article in articles is added at most once: the inner loop stops at its
     * first asset of type 1. Example: assets with types 0, 1, 1 add the article once, and an
     * article with no such asset is skipped. The order of articles is kept.
     */
    private void getVideoArticles(int page) {
        //collect loaded articles that contain a video asset

        List<ArticleModel> models = new ArrayList<>();
        for (int i = 0; i < articles.size(); i++) {
            ArticleModel article = articles.get(i);
            // Each article needs a non-null asset list.
            for (int j = 0; j < article.getAssets().size(); j++) {
                AssetModel asset = article.getAssets().get(j);

                if (asset.getType() == 1) {
                    models.add(article);
                    break;
                }
            }
        }

        // Hands the filtered list over, where it replaces the previous tab 3 contents.
        fetchVideoArticleSuccess(models);
    }

    private void getFavArticles(final int page) {
        // Requests one page of favourites; the page model is stored before the items are passed
        // on.
        loader.getFavoriteArticles(page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                favArticlePageModel = PageModel.parseJSON(object);

                try {
                    // Favourites are read from the "data" array.
                    List<ArticleModel> models = ArticleModel.parseArray(object.optJSONArray("data"));
                    Logger.e("fav_article_size=" + models.size());

                    fetchFavArticleSuccess(models);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // Failure ends both indicators; only a page-1 failure reveals the empty text.
                favArticleRecyclerView.refreshComplete();
                favArticleRecyclerView.loadMoreComplete();

                if (page == 1) {
                    favArticleNoTxt.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void getArticles(final int page) {
        // Requests one page of the general article feed.
        loader.getArticles(page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                articlePageModel = PageModel.parseJSON(object);

                try {
                    // This response lists its articles under "posts", unlike the other lists,
                    // which use "data".
                    List<ArticleModel> models = ArticleModel.parseArray(object.optJSONArray("posts"));
                    Logger.e("article_size=" + models.size());

                    fetchArticleSuccess(models);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // Failure handling matches the other lists: indicators end, and the empty text
                // appears only for page 1.
                articleRecyclerView.refreshComplete();
                articleRecyclerView.loadMoreComplete();

                if (page == 1) {
                    articleNoTxt.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //Like action
    private void addLike(final ArticleModel model) {
        // Changes state only when the response's "success" field is the string "true". getString
        // throws JSONException if the field is missing, and onSuccess declares that exception to
        // its caller.
        loader.addLike(model.getId(), new ResponseCallBack() {

            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    // The model is changed in place, so the same object in another list also shows
                    // the like when that list next redraws.
                    model.setLikeStatus(1);
                    model.setLikeCount(model.getLikeCount() + 1);

                    // Only the current tab's adapter is redrawn; tab 4 has no article adapter and
                    // falls through.
                    switch (tabId) {
                        case 1:
                            favArticleAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            articleAdapter.notifyDataSetChanged();
                            break;

                        case 3:
                            videoArticleAdapter.notifyDataSetChanged();
                            break;

                        case 5:
                            mineArticleAdapter.notifyDataSetChanged();
                            break;
                    }


                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    private void removeLike(final ArticleModel model) {
        // Reverses addLike on a "true" success.
        loader.removeLike(model.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    model.setLikeStatus(0);
                    // The count is not taken below zero; a count of 0 stays 0.
                    if (model.getLikeCount() > 0) {
                        model.setLikeCount(model.getLikeCount() - 1);
                    }

                    switch (tabId) {
                        case 1:
                            favArticleAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            articleAdapter.notifyDataSetChanged();
                            break;

                        case 3:
                            videoArticleAdapter.notifyDataSetChanged();
                            break;

                        case 5:
                            mineArticleAdapter.notifyDataSetChanged();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    //Delete article
    private void deleteArticle(final ArticleModel model) {
        // On success, removes the article from the own-articles list and redraws it.
        // List.remove(Object) drops the first element equal to model. Deletion is offered only
        // from the tab 5 sheet.
        loader.deleteArticle(model.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    mineArticles.remove(model);
                    mineArticleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }


    //favorite
    private void addFavorite(final ArticleModel model) {
        // Favouriting is offered from the sheet on tabs 1 to 3 only, so those are the tabs redrawn
        // here.
        loader.addFavorite(model.getId(), new ResponseCallBack() {

            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    model.setFavoriteStatus(1);
                    switch (tabId) {
                        case 1:
                            favArticleAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            articleAdapter.notifyDataSetChanged();
                            break;

                        case 3:
                            videoArticleAdapter.notifyDataSetChanged();
                            break;
                    }


                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    /**
     * On success, clears the favourite flag.
     */
    private void removeFavorite(final ArticleModel model) {
        loader.removeFavorite(model.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    model.setFavoriteStatus(0);

                    switch (tabId) {
                        case 1:
                            // On the favourites tab the article also leaves favArticles, so it
                            // disappears at once. Other tabs keep the row and only redraw its
                            // state.
                            favArticles.remove(model);
                            favArticleAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            articleAdapter.notifyDataSetChanged();
                            break;

                        case 3:
                            videoArticleAdapter.notifyDataSetChanged();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    //report
    private void addReportArticle(final ArticleModel model) {
        // Marks the article as reported on a "true" success and redraws the current tab.
        loader.addReportArticle(model.getId(), new ResponseCallBack() {

            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    // The report flag decides which label the settings sheet shows next time and
                    // which call onOtherButtonClick makes.
                    model.setReportStatus(1);

                    switch (tabId) {
                        case 1:
                            favArticleAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            articleAdapter.notifyDataSetChanged();
                            break;

                        case 3:
                            videoArticleAdapter.notifyDataSetChanged();
                            break;

                        case 5:
                            mineArticleAdapter.notifyDataSetChanged();
                            break;
                    }


                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    private void removeReportArticle(final ArticleModel model) {
        // Clears the report flag on success and redraws the current tab.
        loader.removeReportArticle(model.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    model.setReportStatus(0);

                    switch (tabId) {
                        case 1:
                            favArticleAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            articleAdapter.notifyDataSetChanged();
                            break;

                        case 3:
                            videoArticleAdapter.notifyDataSetChanged();
                            break;

                        case 5:
                            mineArticleAdapter.notifyDataSetChanged();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    //public
    private void addPublicArticle(final ArticleModel model) {
        // Public status is toggled from the tab 5 sheet, where its label comes from
        // getPublicStatus.
        loader.addPublicArticle(model.getId(), new ResponseCallBack() {

            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    // Status 1 means public, matching the 1/0 convention noted in onClickSetting.
                    model.setPublicStatus(1);

                    switch (tabId) {
                        case 1:
                            favArticleAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            articleAdapter.notifyDataSetChanged();
                            break;

                        case 3:
                            videoArticleAdapter.notifyDataSetChanged();
                            break;

                        case 5:
                            mineArticleAdapter.notifyDataSetChanged();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    private void removePublicArticle(final ArticleModel model) {
        // Sets public status back to 0 on a "true" success.
        loader.removePublicArticle(model.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    model.setPublicStatus(0);

                    switch (tabId) {
                        case 1:
                            favArticleAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            articleAdapter.notifyDataSetChanged();
                            break;

                        case 3:
                            videoArticleAdapter.notifyDataSetChanged();
                            break;

                        case 5:
                            mineArticleAdapter.notifyDataSetChanged();
                            break;

                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    //Show/Hide User Content

    private void showUserContent(final ArticleModel model) {
        // Sends the author's user id rather than the article id. The new status is stored on this
        // one model, and other articles by the same user keep their own flag.
        loader.showUserContent(model.getUser().getId(), new ResponseCallBack() {

            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    model.setShowContentStatus(1);

                    switch (tabId) {
                        case 1:
                            favArticleAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            articleAdapter.notifyDataSetChanged();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    private void hideUserContent(final ArticleModel model) {
        // Uses the author's id. On success, only this article leaves the current tab's list; other
        // articles by the same author stay until the next reload.
        loader.hideUserContent(model.getUser().getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object.getString("success").equals("true")) {
                    model.setShowContentStatus(0);
                    switch (tabId) {
                        case 1:
                            //删除用户内容
                            favArticles.remove(model);
                            favArticleAdapter.notifyDataSetChanged();
                            break;

                        case 2:
                            // Removing from articles does not touch videoArticles; tab 3 picks up
                            // the change the next time it is rebuilt from articles.
                            articles.remove(model);
                            articleAdapter.notifyDataSetChanged();
                            break;

                        case 3:
                            videoArticles.remove(model);
                            videoArticleAdapter.notifyDataSetChanged();
                            break;

                    }

                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    //******************************************
    //UI
    private void initMenuUI() {

        // Resets every tab to the unselected look and hides every layout, then styles and shows
        // only the tab in tabId. It also sets the right button's icon and visibility and reloads
        // page 1 of that tab's list.
        menuTxt1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        menuTxt2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        menuTxt3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        menuTxt4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        menuTxt5.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        menuTxt1.setBackgroundResource(R.drawable.transparent);
        menuTxt2.setBackgroundResource(R.drawable.transparent);
        menuTxt3.setBackgroundResource(R.drawable.transparent);
        menuTxt4.setBackgroundResource(R.drawable.transparent);
        menuTxt5.setBackgroundResource(R.drawable.transparent);

        // Hiding all five layouts first guarantees that exactly one is visible after the switch,
        // for tabId values 1 to 5.
        articleLay.setVisibility(View.GONE);
        favArticleLay.setVisibility(View.GONE);
        videoArticleLay.setVisibility(View.GONE);
        liveLay.setVisibility(View.GONE);
        mineArticleLay.setVisibility(View.GONE);

        switch (tabId) {
            case 1:
                menuTxt1.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                menuTxt1.setBackgroundResource(R.drawable.round_top_white_bg_5);
                rightImgBtn.setImageResource(R.drawable.plus_icon);
                // The right button is visible only on tabs 2 and 4, the two tabs where onClick
                // gives it an action.
                rightImgBtn.setVisibility(View.GONE);
                favArticleLay.setVisibility(View.VISIBLE);

                getFavArticles(1);

                break;
            case 2:
                menuTxt2.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                menuTxt2.setBackgroundResource(R.drawable.round_top_white_bg_5);
                rightImgBtn.setImageResource(R.drawable.plus_icon);
                rightImgBtn.setVisibility(View.VISIBLE);

                articleLay.setVisibility(View.VISIBLE);

                getArticles(1);

                break;
            case 3:
                menuTxt3.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                menuTxt3.setBackgroundResource(R.drawable.round_top_white_bg_5);
                rightImgBtn.setImageResource(R.drawable.plus_icon);
                rightImgBtn.setVisibility(View.GONE);

                videoArticleLay.setVisibility(View.VISIBLE);

                // Tab 3 is rebuilt from whatever articles are loaded when the tab is selected.
                getVideoArticles(1);

                break;
            case 4:
                menuTxt4.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                menuTxt4.setBackgroundResource(R.drawable.round_top_white_bg_5);
                rightImgBtn.setImageResource(R.drawable.social_chat_video);
                rightImgBtn.setVisibility(View.VISIBLE);

                // Selecting tab 4 makes no request; the live list is loaded by onResume and by its
                // own refresh and load-more.
                liveLay.setVisibility(View.VISIBLE);
                break;

            case 5:
                menuTxt5.setTextColor(ContextCompat.getColor(getContext(), R.color.main_red));
                menuTxt5.setBackgroundResource(R.drawable.round_top_white_bg_5);
                rightImgBtn.setImageResource(R.drawable.plus_icon);
                rightImgBtn.setVisibility(View.GONE);

                mineArticleLay.setVisibility(View.VISIBLE);

                getMineArticles(1);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The left button has no action here.
        switch (v.getId()) {
            case R.id.left_btn:
                break;

            case R.id.right_btn:
                // The profile is read fresh on each press.
                UserProfileModel user = SharedPrefs.getMyProfile(getContext());

                if (tabId == 4) {

                    // Going live needs a degree id of at least 1 and at least one store. Example:
                    // degree 0 shows the upgrade toast; degree 2 with no stores shows the
                    // store-registration toast; degree 2 with one store opens LiveCreateActivity.
                    if (user.getDegree_id() >= 1) {
                        if (user.getStores().size() > 0) {
                            Intent intent = new Intent(getContext(), LiveCreateActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), R.string.need_register_store, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.need_upgrade, Toast.LENGTH_SHORT).show();
                    }

                } else if (tabId == 2) {
                    // On tab 2 the right button opens the article post screen; on tabs 1, 3 and 5
                    // it is hidden and does nothing.
                    Intent intent = new Intent(getContext(), ArticlePostActivity.class);
                    getActivity().startActivity(intent);
                }
                break;

            case R.id.menu_txt1:
                // tabId is set before initMenuUI because that method reads it to pick the tab.
                tabId = 1;
                initMenuUI();
                break;

            case R.id.menu_txt2:
                tabId = 2;
                initMenuUI();
                break;

            case R.id.menu_txt3:
                tabId = 3;
                initMenuUI();
                break;

            case R.id.menu_txt4:
                tabId = 4;
                initMenuUI();
                break;

            case R.id.menu_txt5:
                tabId = 5;
                initMenuUI();
                break;
        }
    }

    //live_item_click
    @Override
    public void onItemClick(int position) {

        // position indexes videos directly.
        Logger.d("live_clicked_" + position);

        Intent intent = new Intent(getContext(), WatchLiveActivity.class);
        LiveVideoModel video = videos.get(position);
        // The model travels in the intent under the key "VIDEO", which requires LiveVideoModel to
        // be Serializable or Parcelable.
        intent.putExtra("VIDEO", video);

        getActivity().startActivity(intent);
    }

    //article_item_click
    @Override
    public void onClickArticle(int position) {

        Logger.d("article_clicked_" + position);

        // The article is handed to the detail screen through the application object rather than
        // the intent. It is chosen from the list for the current tab, and tab 4 sets nothing.
        PaiShopApp app = PaiShopApp.getApplication();
        Intent intent = new Intent(getContext(), ArticleDetailActivity.class);

        if (tabId == 1) {
            app.setDetailArticle(favArticles.get(position));
        } else if (tabId == 2) {
            app.setDetailArticle(articles.get(position));
        } else if (tabId == 3) {
            app.setDetailArticle(videoArticles.get(position));
        } else if (tabId == 5) {
            app.setDetailArticle(mineArticles.get(position));
        }

        // The fragment's own startActivity is used here, while the other launches go through
        // getActivity().
        startActivity(intent);
    }

    //setting_item_click
    @Override
    public void onClickSetting(int position) {

        // Requires the context to be a FragmentActivity; the ActionSheet is shown through its
        // support fragment manager.
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();

        // Own-article sheet: button 0 edit, button 1 public/private toggle, button 2 delete. Those
        // indexes are decoded in onOtherButtonClick.
        if (tabId == 5) { //self


            // Remembered so the sheet's button callback acts on this article.
            settingArticleModel = mineArticles.get(position);

            String publicStr;

            //1 yes and 0 no
            if (settingArticleModel.getPublicStatus() == 0) {
                publicStr = getContext().getString(R.string.discovery_public);
            } else {
                publicStr = getContext().getString(R.string.discovery_private);
            }

            ActionSheet.createBuilder(getContext(), fm)
                    .setCancelButtonTitle(getContext().getString(R.string.cancel_txt))
                    .setOtherButtonTitles(getContext().getString(R.string.edit_contact)
                            , publicStr
                            , getContext().getString(R.string.delete_contact))
                    .setCancelableOnTouchOutside(true).setListener(this).show();

        } else if (tabId == 1 || tabId == 2 || tabId == 3) {

            if (tabId == 1) {
                settingArticleModel = favArticles.get(position);
            } else if (tabId == 2) {
                settingArticleModel = articles.get(position);
            } else if (tabId == 3) {
                settingArticleModel = videoArticles.get(position);
            }

            String favStr;
            String contentStr;
            String reportStr;

            // Each label is chosen from the article's current status, so the button names the
            // action a press will take.
            if (settingArticleModel.getFavoriteStatus() == 0) {
                favStr = getContext().getString(R.string.register_favorite);
            } else {
                favStr = getContext().getString(R.string.cancel_favorite);
            }

            if (settingArticleModel.getShowContentStatus() == 0) {
                contentStr = getContext().getString(R.string.register_content);
            } else {
                contentStr = getContext().getString(R.string.cancel_content);
            }

            contentStr = getContext().getString(R.string.cancel_content);

            // Status 0 offers reporting, any other value offers cancelling the report.
            if (settingArticleModel.getReportStatus() == 0) {
                reportStr = getContext().getString(R.string.report_content);
            } else {
                reportStr = getContext().getString(R.string.cancel_report);
            }

            ActionSheet.createBuilder(getContext(), fm)
                    .setCancelButtonTitle(getContext().getString(R.string.cancel_txt))
                    .setOtherButtonTitles(favStr
                            , contentStr
                            , reportStr)
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        }
    }

    //like_item_click
    @Override
    public void onClickLike(int position) {

        // Tab 4 has no article list; the variable stays null there and the method returns without
        // doing anything.
        ArticleModel articleModel = null;

        switch (tabId) {
            case 1:
                articleModel = favArticles.get(position);
                break;

            case 2:
                articleModel = articles.get(position);
                break;

            case 3:
                articleModel = videoArticles.get(position);
                break;

            case 5:
                articleModel = mineArticles.get(position);
                break;
        }

        if (articleModel == null) return;

        // Status 0 means not liked, so the tap likes; any other status removes the like.
        if (articleModel.getLikeStatus() == 0) {
            addLike(articleModel);
        } else {
            removeLike(articleModel);
        }
    }

    //Setting popup actions
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        // Cancelling only logs; settingArticleModel keeps its value until the next sheet opens.
        Logger.d("Setting popup menu is canceled.");
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        // Button indexes are read with the same tabId that built the sheet, so index 1 means
        // public toggle on tab 5 but user content on tabs 1 to 3.
        if (tabId == 5) {
            if (index == 0) {
                // Edit has no action beyond the log line.
                Logger.d("Edit setting item!");
            } else if (index == 1) {
                Logger.d("Public setting item!");
                if (settingArticleModel.getPublicStatus() == 0) {
                    addPublicArticle(settingArticleModel);
                } else {
                    removePublicArticle(settingArticleModel);
                }

            } else if (index == 2) {
                Logger.d("Delete setting item!");
                deleteArticle(settingArticleModel);
            }
        } else if (tabId == 1 || tabId == 2 || tabId == 3) {
            if (index == 0) {
                Logger.d("Favorite setting item!");
                if (settingArticleModel.getFavoriteStatus() == 0) {
                    addFavorite(settingArticleModel);
                } else {
                    removeFavorite(settingArticleModel);
                }
            } else if (index == 1) {
                Logger.d("User content setting item!");
                // The user-content button always calls hideUserContent, whatever the article's
                // current show-content status.
                hideUserContent(settingArticleModel);
            } else if (index == 2) {
                Logger.d("Report setting item!");
                if (settingArticleModel.getReportStatus() == 0) {
                    addReportArticle(settingArticleModel);
                } else {
                    removeReportArticle(settingArticleModel);
                }
            }

            // These redraws run right away, before the server answers, so they show the state as
            // it was. The success handlers redraw again once the model changes.
            favArticleAdapter.notifyDataSetChanged();
            articleAdapter.notifyDataSetChanged();
            mineArticleAdapter.notifyDataSetChanged();
        }
    }

    //User Avatar Click
    @Override
    public void onClickAvatar(long userId) {
    }
}
