/*
 * Lets the user set up a live broadcast by entering a title and choosing a cover image, then
 * starts it. Tapping the image area first asks for camera and storage permissions through
 * EasyPermissions, then offers the camera or a single-photo gallery; onActivityResult stores the
 * chosen file path in selectedPhoto and shows a downsampled preview. Tapping create checks the
 * title and image, then on a worker thread checks that the saved profile has a store. It uploads
 * the image under the first store's id and passes the returned image reference to getPushUrl. A
 * video that is not forbidden opens PushLiveActivity with the push URL and video model; a
 * forbidden one shows a dialog that closes this screen.
 */
package com.obvalor.shop.social;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.social.loader.SocialLoader;
import com.obvalor.shop.social.model.LiveVideoModel;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.UploadUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LiveCreateActivity extends BaseWithAnimActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Absolute path of the cover image, replaced on each successful camera or gallery result;
     * createLive treats the empty default as no image chosen.
     */
    private String selectedPhoto = "";

    /**
     * The request codes differ so onActivityResult can tell the camera result from the gallery
     * result.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_GALLERY = 200;

    private static final int REQUEST_PERMISSION = 300;

    /**
     * File the camera was told to write into; it must be kept until onActivityResult, which reads
     * it only if the file exists.
     */
    private File filePathImageCamera;

    private SocialLoader loader;

    protected TextView titleTxt;

    protected TextView createTxt;

    protected EditText titleEdit;


    protected ViewGroup imageLay;

    protected ImageView videoImg;

    private UploadUtil uploadUtil;

    /**
     * Progress dialog created in createLive and then reused by the upload and push-URL callbacks,
     * which cancel it or turn it into an error; those callbacks therefore rely on createLive
     * having run first.
     */
    private SweetAlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create);

        initUI();

        // Created after initUI but before any click can reach createLive, which uses both helpers.
        loader = new SocialLoader(this);
        uploadUtil = new UploadUtil(this);
    }

    private void initUI(){
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.new_live_video);

        findViewById(R.id.right_btn).setVisibility(View.GONE);
        findViewById(R.id.back_btn).setOnClickListener(this);

        createTxt = (TextView) findViewById(R.id.create_txt);
        createTxt.setOnClickListener(this);


        titleEdit = (EditText) findViewById(R.id.title_edit);

        imageLay = (ViewGroup) findViewById(R.id.video_img_lay);
        // The layout and the image inside it both lead to requestPermissions through onClick.
        imageLay.setOnClickListener(this);

        videoImg = (ImageView) findViewById(R.id.video_img);
        videoImg.setOnClickListener(this);
    }

    private void selectImage() {

        // The click handler compares the tapped label text, so these strings must match the ones
        // in onClick exactly; the first opens the camera and the second the gallery.
        final CharSequence[] items = {"拍 照", "相 册"};

        AlertDialog.Builder builder = new AlertDialog.Builder(LiveCreateActivity.this);
        builder.setTitle("修改头像");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (items[which].equals("拍 照")) {
                    //相机
                    cameraIntent();

                } else if (items[which].equals("相 册")) {
                    //使用相册app
                    galleryIntent();

                }

            }
        });
        builder.show();
    }

    /**
     * Builds the capture file, keeps it in filePathImageCamera and starts the camera with a
     * content URI for it, so the full-size photo is written to that file and not returned in the
     * intent.
     */
    private void cameraIntent() {

        // "HH" is the 24-hour field. A capture at 14:05:09 gives "_140509camera.jpg" and one at
        // 02:05:09 on the same day gives "_020509camera.jpg".
        String timeStamp = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();

        // The file goes in the public Pictures directory; with one-second precision, two captures
        // in the same second share a name.
        File imageDirectory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
        ), timeStamp + "camera.jpg");



        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //生成图片
        filePathImageCamera = imageDirectory;
        // Camera apps get a content URI from the FileProvider; the authority must match the
        // provider declared for the app, or getUriForFile throws IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(this, "com.obvalor.shop.provider", filePathImageCamera);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(cameraIntent, REQUEST_CAMERA);


    }

    private void galleryIntent() {
        // Single-photo mode; the result comes back as a "PHOTOS" list, and onActivityResult takes
        // only its first entry.
        GalleryActivity.openActivity(this, REQUEST_GALLERY, new GalleryConfig.Build()
                .singlePhoto(true)
                .build());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult-------------");
        super.onActivityResult(requestCode, resultCode, data);

        String timeStamp = DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
        File imageFile = null;

        imageFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
        ), timeStamp + "crop.jpg");




        // Cancelled results leave selectedPhoto and the preview unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CAMERA ) {

                // A camera that returns OK without writing leaves the file missing, and then
                // nothing is selected.
                if (filePathImageCamera != null && filePathImageCamera.exists()) {
                    selectedPhoto = filePathImageCamera.getAbsolutePath();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    // A sample size of 4 decodes a quarter of each side: a 4000x3000 photo becomes
                    // 1000x750, one sixteenth of the pixels. Only the preview is reduced; the
                    // upload reads the original file at selectedPhoto.
                    options.inSampleSize = 4;

                    Bitmap bitmap = BitmapFactory.decodeFile(selectedPhoto, options);


                    GlideApp.with(this).load(bitmap).into(videoImg);

                }

            } else if (requestCode == REQUEST_GALLERY) {

                List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");

                // An empty list keeps the previous selection and preview.
                if (photos.size() > 0) {
                    selectedPhoto = photos.get(0);


                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    options.inSampleSize = 4;

                    Bitmap bitmap = BitmapFactory.decodeFile(selectedPhoto, options);

                    GlideApp.with(this).load(bitmap).into(videoImg);


                }
            }

        }
    }

    /**
     * Second step of creation: sends the current title text with the uploaded image reference.
     * Both outcomes update the progress dialog that createLive created.
     */
    private void getPushUrl(String remoteId){
        loader.getPushUrl(titleEdit.getText().toString(), remoteId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                dialog.cancel();
                // optString gives an empty string when the key is absent.
                String pushUrl = json.optString("push_url");
                LiveVideoModel videoModel = LiveVideoModel.parseJSON(json.optJSONObject("video"));
                Logger.d("forbidden=" + videoModel.isForbidden());
                // For a forbidden video the create button stays disabled, and the dialog's only
                // button finishes this screen.
                if (videoModel.isForbidden()){
                    openCloseDialog(
                            getString(R.string.live_forbidden)
                    );
                }else{
                    Intent intent = new Intent(getApplicationContext(), PushLiveActivity.class);
                    intent.putExtra("PUSH_URL", pushUrl);
                    intent.putExtra("VIDEO", videoModel);
                    startActivity(intent);

                    // The push screen replaces this one, so going back from it does not return
                    // here.
                    finishWithoutAnim();
                }

            }

            @Override
            public void onFailure(String error) {
                dialog.setTitleText(getResources().getString(R.string.fail))
                        .setContentText(error)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                // Re-enabled so the user can retry after the error is shown.
                createTxt.setClickable(true);
            }
        });
    }

    private void createLive(){

        // Only an empty title is rejected; a title of spaces passes.
        if (titleEdit.getText().toString().isEmpty()){
            Toast.makeText(this, R.string.input_live_title, Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedPhoto != null && !selectedPhoto.isEmpty()){
            // Disabled so a second tap cannot start a parallel upload; every failure path turns it
            // back on.
            createTxt.setClickable(false);
            dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setTitleText("");
            // Cannot be dismissed by the user, so it stays until a callback cancels it or shows
            // the error.
            dialog.setCancelable(false);
            dialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A profile with no stores cannot upload; the message and dialog changes are
                    // posted to the UI thread because this runs on the worker thread.
                    if (SharedPrefs.getMyProfile(getApplicationContext()).getStores().size() < 1){
                        // Toasts and dialogs must be touched on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                createTxt.setClickable(true);
                                Toast.makeText(getApplicationContext(), R.string.need_register_store, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // The first store is used; concatenating with the empty string turns the id
                    // into a String.
                    final String storeId = "" + SharedPrefs.getMyProfile(getApplicationContext()).getStores().get(0).getStoreId();

                    uploadUtil.uploadFile(UploadUtil.UploadType.LIVE, storeId, selectedPhoto, new UploadUtil.UploadSingleListener() {
                        @Override
                        public void onSingleSuccess(String image) {

                            // The uploaded image reference becomes the remote id for the push-URL
                            // request.
                            getPushUrl(image);

                        }

                        @Override
                        public void onSingleFailure(String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The content text is cleared, so the error dialog shows only
                                    // the failure title.
                                    dialog.setTitleText(getResources().getString(R.string.fail))
                                            .setContentText("")
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    createTxt.setClickable(true);
                                }
                            });

                        }
                    });
                }
            }).start();
        }else{
            // A title without an image stops here, before any dialog or upload.
            Toast.makeText(this, R.string.upload_live_video_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing once the activity is finishing; otherwise it posts to the UI thread, so it can
     * be called from any thread.
     */
    private void openCloseDialog(final String msg){
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run()
            {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(LiveCreateActivity.this);
                builder.setTitle(R.string.exit_q);
                builder.setMessage(msg);
                // Not cancelable, so the only way out is OK, which also finishes the activity.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        finish();

                    }
                });

                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.create_txt:
                createLive();
                break;
            case R.id.video_img_lay:
            case R.id.video_img:
                // Opens the picker at once when both permissions are already held, otherwise asks
                // for them first.
                requestPermissions();
            default:
                break;
        }
    }



    /**
     * Without this forwarding EasyPermissions never learns the outcome, so neither the callbacks
     * below nor the rerun of requestPermissions would happen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * EasyPermissions calls this method again once every permission requested under code 300 is
     * granted, so the else branch then opens the picker without another tap.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        // Both permissions are required even when the user later picks the gallery.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required), REQUEST_PERMISSION, perms);
        }else{

            selectImage();

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker is not opened here: once both permissions are granted, EasyPermissions
        // re-runs requestPermissions, which opens it.
        if (perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("Camera and storage permissions granted");

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial only logs; CAMERA is checked first, so the storage message appears only when
        // CAMERA was not among the denied permissions.
        if (perms.contains(Manifest.permission.CAMERA)) {
            Logger.d("You need CAMERA permission for uploading photo");

        } else if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //denied
            Logger.d("You need this READ_EXTERNAL_STORAGE for uploading photo");

        }
    }
}
