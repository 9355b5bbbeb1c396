/*
 * Lets the user write an article's text, attach photos and videos in a three-column grid, and
 * publish it. The user picks a source in PostOptionActivity; its result sets optionValue, a
 * permission check follows, and selectOption launches the photo camera, video camera or gallery.
 * Each result adds an AssetModel to selectedAssets, a preview bitmap to selectedBitmaps and a tile
 * to adapterData, which ends with the add button while the grid has space. Posting validates the
 * form, uploads any assets on a worker thread, then sends the article through SocialLoader while a
 * blocking progress dialog shows the outcome.
 */
package com.obvalor.shop.social;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.ImageContainerAdapter;
import com.obvalor.shop.account.holder.ImageItemHolder;
import com.obvalor.shop.account.model.ImageModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.ArticleModel;
import com.obvalor.shop.social.model.AssetModel;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;
import com.obvalor.shop.utils.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the toolbar, post and add buttons and as the EasyPermissions
 * callback target, so permission results are delivered here.
 */
public class ArticlePostActivity extends BaseWithAnimActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra key for an optional Parcelable ArticleModel; when present, deleteImg treats
     * grid positions below the article's image count as its existing image URLs.
     */
    public static final String ARTICLE = "ARTICLE";

    protected ImageView navBgImg;
    protected TextView rightPostTxt;
    protected TextView titleTxt;
    protected ScrollView scrollView;
    protected EditText contentEdit;
    protected TextView postTxt;

    protected LinearLayout imageContainer;
    protected RecyclerView recyclerView;
    /**
     * Grid contents: media tiles in insertion order, then addBtnModel unless the grid is full.
     * Tile types used here are 0 for the add button, 1 for a photo and 2 for a video.
     */
    private List<ImageModel> adapterData;
    /**
     * One shared add-button entry, appended again each time the grid is rebuilt around new or
     * deleted tiles.
     */
    private ImageModel addBtnModel;

    /**
     * Progress dialog created for each post attempt in uploadImgs; the upload and post callbacks
     * switch it to the success or error state.
     */
    private SweetAlertDialog dialog;

    private SocialLoader loader;
    private UploadUtil uploadUtil;

    /**
     * Upper bound on adapterData size, counting the add button; once media tiles alone reach it,
     * the button is not appended again.
     */
    private int imgMaxCount = 6;
    private ImageContainerAdapter adapter;
    /**
     * Kept parallel to selectedAssets: every media result appends one entry to each list in the
     * same order, which lets deleteImg remove the same index from both.
     */
    private List<Bitmap> selectedBitmaps;
    /**
     * Media to upload; type 0 is a photo and type 1 a video, with the local file path as the URL.
     */
    private List<AssetModel> selectedAssets;
    /**
     * URLs of existing article images the user deleted in edit mode.
     */
    private List<String> removedUrls;

    private ArticleModel article;

    /**
     * Request codes for startActivityForResult and the permission request; they must stay distinct
     * so onActivityResult and EasyPermissions can route each result.
     */
    static final int REQUEST_PHOTO_CAMERA = 100;
    static final int REQUEST_VIDEO_CAMERA = 200;
    static final int REQUEST_GALLERY = 300;
    static final int REQUEST_PERMISSION = 400;
    static final int REQUEST_OPTION = 500;
    //media
    private File filePathImageCamera;
    /**
     * Set just before launching the camera so onActivityResult can find the file the camera wrote
     * to and check that it exists.
     */
    private File filePathVideoCamera;
    /**
     * Source chosen in PostOptionActivity: 0 text, 1 photo camera, 2 video camera, 3 gallery, -1
     * cancel. selectOption reads it, including when EasyPermissions reruns requestPermissions
     * after a grant.
     */
    private int optionValue = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_post);

        // The article extra is optional; without it article stays null and deleteImg always
        // removes from selectedAssets and selectedBitmaps.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            article = extras.getParcelable(ARTICLE);
        }
        selectedAssets = new ArrayList<>();
        selectedBitmaps = new ArrayList<>();
        removedUrls = new ArrayList<>();

        // initUI has to run before the add button is appended, because it creates adapterData and
        // the adapter.
        initUI();
        uploadUtil = new UploadUtil(this);
        // The upload and post helpers are created here and used only once the user posts.
        loader = new SocialLoader(this);

        //Add First button
        Bitmap icon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        List<ImageModel> item = new ArrayList<>();
        // The add button gets a blank 100 by 100 ARGB_8888 bitmap; type 0 is what addImg checks
        // and what the grid code strips and re-appends.
        addBtnModel = new ImageModel();
        addBtnModel.setType(0);
        addBtnModel.setBitmap(icon);
        item.add(addBtnModel);
        adapterData.addAll(item);
        adapter.notifyDataSetChanged();
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.post_article);
        findViewById(R.id.right_txt_btn).setVisibility(View.VISIBLE);
        rightPostTxt = (TextView) findViewById(R.id.right_txt_btn);
        rightPostTxt.setText(R.string.post);
        rightPostTxt.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        navBgImg = (ImageView) findViewById(R.id.back_img);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        contentEdit = (EditText) findViewById(R.id.detail_edit);
        imageContainer = (LinearLayout) findViewById(R.id.image_container);
        postTxt = (TextView) findViewById(R.id.post_btn);
        postTxt.setOnClickListener(this);
        findViewById(R.id.add_img).setOnClickListener(this);

        //recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three columns, so the six-entry cap fills two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapterData = new ArrayList<>();
        // Captured for the anonymous listener below, where this would refer to the listener
        // itself.
        final ArticlePostActivity thisContext = this;
        ImageItemHolder.ClickListener imgBtnListener = new ImageItemHolder.ClickListener() {
            @Override
            public void addImg(int position) {
                Logger.d("add option clicked!");
                // Only the add-button tile opens the option picker; taps on media tiles do nothing
                // here.
                if (adapterData.get(position) instanceof ImageModel) {
                    if (adapterData.get(position).getType() == 0) {//check if click button.
                        Intent intent = new Intent(thisContext, PostOptionActivity.class);
                        startActivityForResult(intent, REQUEST_OPTION);
                    }
                }
            }

            @Override
            public void deleteImg(int position) {
                // In edit mode the article's existing images occupy the first positions, so a
                // position below their count removes that URL from the article and records it in
                // removedUrls.
                if (article != null && article.getImages() != null && position < article.getImages().size()) {//click uri model which cominging from edit mode
                    if (article instanceof ArticleModel) {
                        List<String> images = article.getImages();
                        removedUrls.add(images.get(position));//temporarily save url which removed
                        images.remove(position);
                        article.setImages(images);
                    }
                } else {
                    // existing with image
                    int bitmap_index = position;
                    // New media come after the article's images, so the position is shifted into
                    // the parallel lists; for example with 2 article images, position 3 removes
                    // index 1 from selectedBitmaps and selectedAssets.
                    if (article != null && article.getImages() != null && article.getImages().size() > 0) {
                        bitmap_index = position - article.getImages().size();
                    }
                    Logger.d("bitmap_index=" + bitmap_index);
                    selectedBitmaps.remove(bitmap_index);
                    selectedAssets.remove(bitmap_index);
                }
                // After the tile goes, the add button is taken out and appended again, so it sits
                // last and comes back even when the grid had been full before the delete.
                adapterData.remove(position);
                for (int i = 0; i < adapterData.size(); i++) {
                    if (adapterData.get(i).getType() == 0) {
                        adapterData.remove(i);
                    }
                }
                adapterData.add(addBtnModel);
                adapter.notifyDataSetChanged();
            }
        };
        // adapterData is handed to the adapter and then edited in place, each edit followed by
        // notifyDataSetChanged.
        adapter = new ImageContainerAdapter(this, adapterData, imgBtnListener);
        recyclerView.setAdapter(adapter);
        setTheme();
    }

    /**
     * Applies the current theme colours to the toolbar background image and the post button.
     */
    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, postTxt, ThemeUtils.TYPE.BUTTON);
    }

    /**
     * Sends the assembled article; relies on dialog having been created and shown by uploadImgs.
     */
    private void loadPostArticle(final ArticleModel tempArticle) {
        Logger.d("post===================");

        loader.createArticle(tempArticle, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                Logger.d("success-----------------");
                // On success the dialog switches to the success state, then after about one second
                // it is cancelled and the activity finishes.
                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                postTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                    }
                }, 1000);
                rightPostTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("error=" + msg);
                // On failure the server message is shown and both post buttons become clickable
                // again so the user can retry.
                dialog.setTitleText(getResources().getString(R.string.fail))
                        .setContentText(msg)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                postTxt.setClickable(true);
                rightPostTxt.setClickable(true);
            }
        });

    }

    /**
     * Entry point for both post buttons. Invalid input only shows a toast; otherwise the buttons
     * are disabled and a non-cancelable progress dialog covers the screen until a callback changes
     * it.
     */
    private void uploadImgs() {
        if (isValid()) {
            postTxt.setClickable(false);
            rightPostTxt.setClickable(false);
            dialog = new SweetAlertDialog(ArticlePostActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");//loader dialog
            dialog.setCancelable(false);
            dialog.show();
            if (selectedAssets.size() > 0) {
                // The upload runs on a new thread; the failure path switches back to the UI thread
                // before touching views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String userId = "" + SharedPrefs.getMyID(getApplicationContext());
                        uploadUtil.uploadMultiFiles1(UploadUtil.UploadType.ARTICLE, userId, selectedAssets, new UploadUtil.UploadListener1() {
                            @Override
                            public void onSuccess(List<AssetModel> assetModels) {
                                Logger.d("upload_success-----count=" + assetModels.size());
                                // When the upload reports more assets than were selected, a copy
                                // of the reported list is posted; otherwise selectedAssets is
                                // posted as is. For example 2 selected and 3 reported posts the 3
                                // reported assets.
                                if (assetModels.size() > selectedAssets.size()) {//if more assets are returned than selected, post the returned data
                                    List<AssetModel> responseAssets = new ArrayList<>();
                                    for (int i = 0; i < assetModels.size(); i++) {
                                        responseAssets.add(assetModels.get(i));
                                    }
                                    postArticle(responseAssets);
                                } else {
                                    postArticle(selectedAssets);
                                }

                            }

                            @Override
                            public void onFailure(List<AssetModel> success_urls, List<AssetModel> fail_urls) {

                                Logger.e("upload_fail-------");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setTitleText(getResources().getString(R.string.fail))
                                                .setContentText(getString(R.string.upload_img_fail))
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                        postTxt.setClickable(true);
                                        rightPostTxt.setClickable(true);

                                    }
                                });
                            }
                        });
                    }
                }).start();//end upload thread
            } else {
                // With no media the article is posted at once with an empty asset list and no
                // upload.
                postArticle(new ArrayList<AssetModel>());
            }
        }
    }

    /**
     * Builds a fresh ArticleModel from the current text and the given assets and hands it to
     * loadPostArticle.
     */
    private void postArticle(List<AssetModel> assetModels) {
        ArticleModel tempArticle = new ArticleModel();
        String content = contentEdit.getText().toString();
        tempArticle.setContent(content);
        tempArticle.setAssets(assetModels);
        loadPostArticle(tempArticle);
    }

    /**
     * Requires non-empty text and at least three grid entries. With the add button present that
     * means two media tiles: one tile plus the button gives 2 and fails, two tiles plus the button
     * give 3 and pass.
     */
    private boolean isValid() {
        if (contentEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_article_content, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (adapterData.size() < 3) {
            Toast.makeText(this, R.string.product_image_minimum, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Decodes each path as a preview at one quarter of the width and height (inSampleSize 4, so
     * one sixteenth of the pixels) in the two-byte ARGB_4444 format, and adds one photo tile of
     * type 1 per path.
     */
    private void setImages(List<String> paths) {
        List<Bitmap> bitmaps = new ArrayList<>();
        List<ImageModel> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i), options);
            bitmaps.add(bitmap);
            //saved in adapter list
            ImageModel iModel = new ImageModel();
            iModel.setType(1);
            iModel.setBitmap(bitmap);
            list.add(iModel);
        }
        // The last entry is dropped only when it is the add button. New tiles go in front of it, and the button
        // comes back only while the grid is below imgMaxCount. Six media tiles therefore leave no
        // button.
        if (adapterData.get(adapterData.size() - 1).getType() == 0) {
            adapterData.remove(adapterData.size() - 1);//remove the add button
        }
        selectedBitmaps.addAll(bitmaps);
        adapterData.addAll(list);
        if (adapterData.size() < imgMaxCount) {
            adapterData.add(addBtnModel);
        }
        adapter.notifyDataSetChanged();
        // The scroll is posted so it runs after the layout change from notifyDataSetChanged,
        // bringing the new tiles into view.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);

            }
        });
    }

    /**
     * Dispatches on optionValue; 0 (text) and -1 (cancel) launch nothing.
     */
    private void selectOption() {
        switch (optionValue) {
            case 1://camera
                Logger.d("Camera photo clicked!");
                photoCameraIntent();
                break;
            case 2://video
                Logger.d("Camera video clicked!");
                videoCameraIntent();
                break;
            case 3://gallery
                Logger.d("Photo library clicked!");
                galleryIntent();
                break;
            default:
                //for text
                break;
        }
    }

    private void photoCameraIntent() {
        // The file is named by timestamp; in Android's DateFormat kk is the hour from 1 to 24, and
        // two captures in the same second get the same name.
        String timeStamp = DateFormat.format("yyyy-MM-dd_kkmmss", new Date()).toString();
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), timeStamp + "photo_camera.jpg");
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image into this file through a content URI obtained from
        // FileProvider.
        it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.obvalor.shop.provider", filePathImageCamera));
        startActivityForResult(it, REQUEST_PHOTO_CAMERA);
    }

    private void videoCameraIntent() {
        String timeStamp = DateFormat.format("yyyy-MM-dd_kkmmss", new Date()).toString();
        filePathVideoCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), timeStamp + "video_camera.mp4");
        Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.obvalor.shop.provider", filePathVideoCamera));
        startActivityForResult(it, REQUEST_VIDEO_CAMERA);
    }

    private void galleryIntent() {
        // Free slots, counting the add button's place back in: with two media tiles plus the
        // button, size is 3 and the limit is 6 - 3 + 1 = 4.
        int limit = imgMaxCount - adapterData.size() + 1;
        GalleryActivity.openActivity(this, REQUEST_GALLERY, new GalleryConfig.Build().limitPickPhoto(limit).build());
    }

    /**
     * Decodes the file at path, scales it to 100 by 100 without keeping the aspect ratio, and
     * writes it as a quality 80 JPEG named by the current second into the public DCIM directory.
     * An exception while writing ends the method quietly.
     */
    public void createThumbnail(String path) {
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
        String format = s.format(new Date());
        String str = format + ".jpg";
        File mediaFile = new File(file, str);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(mediaFile);
            path = mediaFile.getAbsolutePath();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            bitmap.recycle();
            scaledBitmap.recycle();
        } catch (Exception ex) {
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, such as a cancelled picker, ends here before any branch reads data.
        if (resultCode != RESULT_OK) { //when cancel file chooser and so forth
            return;
        }
        if (requestCode == REQUEST_PHOTO_CAMERA) {
            // The photo counts only if the camera produced the file; it becomes a type 0 asset and
            // goes through setImages like a gallery photo.
            if (filePathImageCamera != null && filePathImageCamera.exists()) {
                AssetModel assetModel = new AssetModel();
                assetModel.setType(0);
                assetModel.setUrl(filePathImageCamera.getAbsolutePath());
                selectedAssets.add(assetModel);
                List<String> images = new ArrayList<>();
                images.add(filePathImageCamera.getAbsolutePath());
                setImages(images);
            }
        } else if (requestCode == REQUEST_VIDEO_CAMERA) {
            // A recorded video becomes a type 1 asset with a MICRO_KIND thumbnail as its type 2
            // tile, then the same add-button handling as setImages keeps the button last and
            // leaves it out once the grid is full.
            if (filePathVideoCamera != null && filePathVideoCamera.exists()) {
                AssetModel assetModel = new AssetModel();
                assetModel.setType(1);
                assetModel.setUrl(filePathVideoCamera.getAbsolutePath());
                selectedAssets.add(assetModel);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                options.inSampleSize = 4;
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePathVideoCamera.getAbsolutePath(),
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.add(bitmap);

                List<ImageModel> list = new ArrayList<>();
                ImageModel iModel = new ImageModel();
                iModel.setType(2);//video
                iModel.setBitmap(bitmap);
                list.add(iModel);

                if (adapterData.get(adapterData.size() - 1).getType() == 0) {
                    adapterData.remove(adapterData.size() - 1);
                }
                selectedBitmaps.addAll(bitmaps);
                adapterData.addAll(list);
                if (adapterData.size() < imgMaxCount) {
                    adapterData.add(addBtnModel);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_GALLERY) {
            // The gallery returns a single path under VIDEOS or a list under PHOTOS. A VIDEOS path
            // is checked with MediaMetadataRetriever; if its has-video key does not read yes, the
            // PHOTOS list is used instead.
            String video_path = data.getStringExtra("VIDEOS");
            if (video_path != null && !video_path.isEmpty()) {
                String filePath = data.getStringExtra("VIDEOS");
                MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
                Uri uri = Uri.fromFile(new File(filePath));
                metaDataRetriever.setDataSource(this, uri);
                String hasVideo = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                try {
                    // The retriever is released right after the one metadata read; a failing
                    // release is only logged.
                    metaDataRetriever.release();
                } catch (Exception e) {
                    Logger.e("retriever release failed");
                }
                // Calling equals on the literal keeps a null metadata value from throwing and
                // counts it as not a video.
                boolean isVideo = "yes".equals(hasVideo);
                if (isVideo) {
                    AssetModel assetModel = new AssetModel();
                    assetModel.setType(1);
                    assetModel.setUrl(filePath);
                    selectedAssets.add(assetModel);
                    //video
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    options.inSampleSize = 4;
                    // Gallery videos get the larger MINI_KIND thumbnail, unlike camera videos.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                            MediaStore.Video.Thumbnails.MINI_KIND);
                    List<Bitmap> bitmaps = new ArrayList<>();
                    bitmaps.add(bitmap);

                    List<ImageModel> list = new ArrayList<>();
                    ImageModel iModel = new ImageModel();
                    iModel.setType(2);//video
                    iModel.setBitmap(bitmap);
                    list.add(iModel);

                    if (adapterData.get(adapterData.size() - 1).getType() == 0) {
                        adapterData.remove(adapterData.size() - 1);
                    }
                    selectedBitmaps.addAll(bitmaps);
                    adapterData.addAll(list);
                    if (adapterData.size() < imgMaxCount) {
                        adapterData.add(addBtnModel);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Each photo path becomes a type 0 asset before setImages adds the matching
                    // bitmaps, which keeps selectedAssets and selectedBitmaps parallel.
                    List<String> paths = (List<String>) data.getSerializableExtra("PHOTOS");
                    if (paths.size() > 0) {
                        Logger.e("select_photo=" + paths.get(0));
                        for (int i = 0; i < paths.size(); i++) {
                            AssetModel assetModel = new AssetModel();
                            assetModel.setType(0);
                            assetModel.setUrl(paths.get(i));
                            selectedAssets.add(assetModel);
                        }
                        Logger.d("selected_count=" + paths.size());
                        setImages(paths);
                    }
                }
            } else {
                List<String> paths = (List<String>) data.getSerializableExtra("PHOTOS");
                if (paths.size() > 0) {
                    Logger.e("select_photo=" + paths.get(0));
                    for (int i = 0; i < paths.size(); i++) {
                        AssetModel assetModel = new AssetModel();
                        assetModel.setType(0);
                        assetModel.setUrl(paths.get(i));
                        selectedAssets.add(assetModel);
                    }
                    Logger.d("selected_count=" + paths.size());
                    setImages(paths);
                }
            }
        } else if (requestCode == REQUEST_OPTION) {
            // A missing result extra defaults to -1 and is handled as cancel. Choices 1 to 3 go
            // through the permission check, which opens the chosen source once permissions are
            // held.
            switch (data.getIntExtra("result", -1)) {
                case 0://for text...
                    Logger.d("text clicked!");
                    optionValue = 0;
                    break;
                case 1:
                    Logger.d("Camera photo clicked!");
                    optionValue = 1;
                    requestPermissions();
                    break;
                case 2:
                    Logger.d("Camera video clicked!");
                    optionValue = 2;
                    requestPermissions();
                    break;
                case 3:
                    Logger.d("Photo library clicked!");
                    optionValue = 3;
                    requestPermissions();
                    break;
                case -1:
                    Logger.d("Cancel clicked!");
                    optionValue = -1;
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // The toolbar post text and the post button both start the same upload and post flow.
            case R.id.right_txt_btn:
                uploadImgs();
                break;
            case R.id.post_btn:
                uploadImgs();
                break;
            case R.id.add_img:
                // Opens the same option picker as the grid's add tile.
                startActivityForResult(new Intent(this, PostOptionActivity.class), REQUEST_OPTION);
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to EasyPermissions so it can call onPermissionsGranted or
        // onPermissionsDenied and rerun the method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Needs both camera and external-storage write permission. If either is missing it asks for
     * them; EasyPermissions calls this method again once all are granted, and selectOption then
     * runs with the optionValue set beforehand.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required), REQUEST_PERMISSION, perms);
        } else {
            selectOption();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the annotated requestPermissions runs again once both are granted and opens the chosen source.
        if (perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("Camera and storage permissions granted");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial only logs; no source is opened and optionValue keeps the last choice.
        if (perms.contains(Manifest.permission.CAMERA)) {
            Logger.d("You need CAMERA permission for uploading photo");
        } else if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("You need this READ_EXTERNAL_STORAGE for uploading photo");
        }
    }
}
