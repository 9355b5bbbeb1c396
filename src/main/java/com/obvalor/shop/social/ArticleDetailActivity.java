/*
 * Shows one article taken from the application object: author, text, time, counters, like state, a
 * horizontal strip of attached media and a paged comment list below. onCreate builds the views and
 * then, when an article is present, fills them and requests the first page of comments. onResume
 * reports a view each time the screen comes to the front. Comment pages arrive through
 * loadComments, whose callback stores pageModel before fetchSuccess reads it to decide between
 * replacing and appending. Like toggles change the shown article model only when the response's
 * "success" field is "true", and posted comments are appended from the response's "comment"
 * object.
 */
package com.obvalor.shop.social;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.PaiShopApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.ImageContainerAdapter;
import com.obvalor.shop.account.holder.ImageItemHolder;
import com.obvalor.shop.account.model.ImageModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.comment.adapter.CommentAdapter;
import com.obvalor.shop.comment.loader.CommentLoader;
import com.obvalor.shop.comment.model.CommentModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.PageModel;
import com.obvalor.shop.home.model.UserModel;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.ArticleModel;
import com.obvalor.shop.social.model.AssetModel;
import com.obvalor.shop.utils.DateUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseWithAnimActivity implements View.OnClickListener {
    public static final String ARTICLE = "ARTICLE";

    protected TextView titleTxt;
    protected ImageView navBgImg;
    private ImageView avatarImg, likeImg, add_comment_img;
    private TextView nameTxt, contentTxt, timeTxt, comCountTxt, viewCountTxt, likeCountTxt,save_comment_btn;
    private RecyclerView recyclerView1;
    protected XRecyclerView recyclerView2;
    protected LinearLayout add_comment_lay;
    protected EditText comment_edit;

    private ArticleModel article;
    private PageModel pageModel;
    private List<ImageModel> images;
    private List<CommentModel> comments;
    private CommentAdapter commentAdapter;
    private ImageContainerAdapter imageAdapter;
    private SocialLoader loader;
    private CommentLoader commentLoader;

    /**
     * Tracks whether the comment input row is visible; the add-comment icon toggles it and posting
     * a comment resets it to false.
     */
    private Boolean bCommentEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // The article comes from the application object rather than from intent extras and may be
        // null; instanceof is false for null, so the checks below skip filling data when nothing
        // is set.
        article = ((PaiShopApp) getApplication()).getDetilArticle();

        // Must run before setArticleData and loadComments, because they write into the views,
        // lists and adapters created here.
        initUI();
        loader = new SocialLoader(this);
        if (article instanceof ArticleModel) {
            setArticleData();
            // Comment loading is set up only when an article is present, and the list starts from
            // page 1.
            commentLoader = new CommentLoader(this);
            loadComments(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so a view is reported on first display and again
        // every time the activity returns to the front.
        if(article instanceof ArticleModel)
            addView(article);
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.discovery_menu2);
        (findViewById(R.id.back_btn)).setOnClickListener(this);
        navBgImg = (ImageView) findViewById(R.id.back_img);

        avatarImg = (ImageView) findViewById(R.id.avatar_img);
        avatarImg.setOnClickListener(this);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        nameTxt.setOnClickListener(this);
        contentTxt = (TextView) findViewById(R.id.content_txt);
        timeTxt = (TextView) findViewById(R.id.time_txt);
        comCountTxt = (TextView) findViewById(R.id.com_count);
        viewCountTxt = (TextView) findViewById(R.id.view_count);
        likeCountTxt = (TextView) findViewById(R.id.like_count);
        likeImg = (ImageView) findViewById(R.id.like_img);
        likeImg.setOnClickListener(this);

        add_comment_img = (ImageView)findViewById(R.id.add_comment_img);
        add_comment_img.setOnClickListener(this);
        add_comment_lay = (LinearLayout)findViewById(R.id.add_comment_lay);
        comment_edit = (EditText)findViewById(R.id.comment_edit);
        save_comment_btn = (TextView)findViewById(R.id.save_comment_btn);
        save_comment_btn.setOnClickListener(this);

        // The same list instance is handed to imageAdapter; setArticleData clears and refills it
        // in place and then notifies the adapter, so it must not be replaced with a new list.
        images = new ArrayList<>();
        recyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(recyclerView1.getContext());
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(linearLayoutManager1);

        // The media strip only displays items: deleting does nothing and adding only logs, which
        // matches the delete mark being turned off below.
        ImageItemHolder.ClickListener clickListener = new ImageItemHolder.ClickListener() {
            @Override
            public void deleteImg(int position) {

            }

            @Override
            public void addImg(int position) {
                Logger.d("add option clicked!");
            }
        };
        imageAdapter = new ImageContainerAdapter(recyclerView1.getContext(), images, clickListener);
        imageAdapter.setHorizontal(true);
        imageAdapter.setShowDeleteMark(false);
        recyclerView1.setAdapter(imageAdapter);

        recyclerView2 = (XRecyclerView) findViewById(R.id.recycler_view2);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        recyclerView2.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView2.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        // With pull-to-refresh off, paging is driven by the load-more trigger at the bottom of the
        // list.
        recyclerView2.setPullRefreshEnabled(false);

        recyclerView2.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Logger.d("refresh...");
                loadComments(1);
            }

            @Override
            public void onLoadMore() {
                Logger.d("load more data...");
                // pageModel stays null until the first comment response arrives, so a load-more
                // before that is ignored.
                if(pageModel==null) return;
                // Example: current page 2 and last page 3 requests page 3; current page 3 and last
                // page 3 sends no request and only ends the loading indicator.
                if (pageModel.getCurrent_page() < pageModel.getLast_page()) {
                    loadComments(pageModel.getCurrent_page() + 1);
                } else {
                    // Posting with a zero delay makes loadMoreComplete run after this listener
                    // call has returned, not inside it.
                    recyclerView2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView2.loadMoreComplete();
                        }
                    }, 0);
                }
            }
        });

        // Shared with commentAdapter; fetchSuccess and addComment change this list in place and
        // then notify the adapter.
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, comments);
        recyclerView2.setAdapter(commentAdapter);

        setTheme();
    }

    private void setArticleData() {
        // Name, content and avatar are filled only when the article has a user; the time, media
        // and counters below are set either way.
        if (article.getUser() instanceof UserModel) {
            nameTxt.setText(article.getUser().getName());
            contentTxt.setText(article.getContent());

            // 用Glide框架来加载图片
            GlideApp.with(avatarImg.getContext())
                    .load(article.getUser().getImage())
                    .placeholder(R.drawable.default_profile_picture)
                    .error(R.drawable.default_profile_picture)
                    .into(avatarImg);
        }
        try {
            // If the timestamp cannot be parsed, the time text keeps its layout value.
            timeTxt.setText(DateUtil.getChatListTime(article.getUpdatedat()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each asset becomes one ImageModel: asset type 0 maps to image type 1 and asset type 1 to
        // image type 2, while any other type is left unset by this loop. The list is cleared
        // first, so repeated calls do not duplicate items.
        if (article.getAssets().size() > 0) {
            images.clear();
            for (int i = 0; i < article.getAssets().size(); i++) {
                ImageModel imgModel = new ImageModel();
                AssetModel asset = article.getAssets().get(i);
                if (asset.getType() == 0) {
                    imgModel.setType(1);
                } else if (asset.getType() == 1) {
                    imgModel.setType(2);
                }
                imgModel.setImgPath(asset.getUrl());
                images.add(imgModel);
            }
            imageAdapter.notifyDataSetChanged();
        }
        viewCountTxt.setText(String.valueOf(article.getViewCount()));
        comCountTxt.setText(String.valueOf(article.getCommentCount()));
        likeCountTxt.setText(String.valueOf(article.getLikeCount()));
        // Only status 1 shows the filled heart; onClick treats 0 as not liked and any other value
        // as liked.
        if (article.getLikeStatus() == 1)
            likeImg.setBackgroundResource(R.drawable.ic_active_love);
        else
            likeImg.setBackgroundResource(R.drawable.ic_love);
    }


    private void setTheme() {
        // Tints the navigation background image with the current theme colours.
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
    }

    /**
     * Relies on pageModel having been set from the same response. Page 1 replaces the list, while
     * later pages are appended and close the load-more footer. For example, a page 2 response with
     * 10 comments adds them after the page 1 comments already shown.
     */
    private void fetchSuccess(List<CommentModel> list) {
        if (pageModel.getCurrent_page() == 1) {
            comments.clear();
        } else {
            recyclerView2.loadMoreComplete();
        }
        comments.addAll(list);
        commentAdapter.notifyDataSetChanged();
    }

    private void loadComments(int page) {
        commentLoader.getArticleComment(article.getId(), page, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // pageModel is stored before "data" is parsed; if parsing throws, the page number
                // has already moved on but the list is left unchanged.
                pageModel = PageModel.parseJSON(jsonObject);
                try {
                    List<CommentModel> list = CommentModel.parseArray(jsonObject.optJSONArray("data"));
                    fetchSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.e("error=" + errorMsg);
                // Ends the load-more indicator so the user can trigger another attempt.
                recyclerView2.loadMoreComplete();
            }
        });
    }

    private void addView(final ArticleModel model) {
        loader.addView(model.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // getString throws JSONException when "success" is missing; any value other than
                // "true" is ignored.
                if (jsonObject.getString("success").equals("true")) {
                    Logger.e("add view success!");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.e("error=" + errorMsg);
            }
        });
    }

    private void addLike(final ArticleModel model) {
        loader.addLike(model.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getString("success").equals("true")) {
                    // The same article object is updated, so the next tap on the heart sees status
                    // 1 and calls removeLike.
                    model.setLikeStatus(1);
                    likeImg.setBackgroundResource(R.drawable.ic_active_love);
                    model.setLikeCount(model.getLikeCount() + 1);
                    likeCountTxt.setText(String.valueOf(model.getLikeCount()));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.e("error=" + errorMsg);
            }
        });
    }

    private void removeLike(final ArticleModel model) {
        loader.removeLike(model.getId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getString("success").equals("true")) {
                    model.setLikeStatus(0);
                    likeImg.setBackgroundResource(R.drawable.ic_love);
                    // The count never drops below zero; at zero, the status and icon still change
                    // but the count text is left as it is.
                    if (model.getLikeCount() > 0) {
                        model.setLikeCount(model.getLikeCount() - 1);
                        likeCountTxt.setText(String.valueOf(model.getLikeCount()));
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.e("error=" + errorMsg);
            }
        });
    }

    private void addComment() {
        // Empty text sends nothing and leaves the input open; whitespace-only text is still sent.
        if(comment_edit.getText().toString().isEmpty()) return;
        commentLoader.addArticleComment(article.getId(), comment_edit.getText().toString(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The author is built from the locally stored profile instead of the response,
                    // so the new row shows the current user's name and avatar.
                    CommentModel comment = CommentModel.parseJSON(jsonObject.optJSONObject("comment"));
                    UserModel user = new UserModel();
                    UserProfileModel model = SharedPrefs.getMyProfile(getApplicationContext());
                    user.setId(model.getId());
                    user.setName(model.getName());
                    user.setImage(model.getImage());
                    comment.setUser(user);
                    comments.add(comment);
                    commentAdapter.notifyItemInserted(comments.size());
                    recyclerView2.smoothScrollToPosition(commentAdapter.getItemCount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.e("error=" + errorMsg);
            }
        });
        // These steps run as soon as the request is sent, without waiting for the reply, so the
        // input is cleared and hidden even if posting fails.
        comment_edit.setText("");
        add_comment_lay.setVisibility(View.GONE);
        bCommentEdit = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.like_img:
                // The like toggle needs the article's id and status, so taps do nothing when no
                // article was loaded.
                if (article == null) break;
                if (article.getLikeStatus() == 0) {
                    addLike(article);
                } else {
                    removeLike(article);
                }
                break;
            case R.id.add_comment_img:
                // Each tap flips the input row between shown and hidden and keeps bCommentEdit in
                // step with its visibility.
                if(!bCommentEdit){
                    bCommentEdit = true;
                    add_comment_lay.setVisibility(View.VISIBLE);
                }else{
                    bCommentEdit = false;
                    add_comment_lay.setVisibility(View.GONE);
                }
                break;
            case R.id.save_comment_btn:
                Logger.d("add comment clicked!");
                // Posting needs the article id, so the save button does nothing without an
                // article.
                if (article == null) break;
                addComment();
                break;
        }
    }
}
