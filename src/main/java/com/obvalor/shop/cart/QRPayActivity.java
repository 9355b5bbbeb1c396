/*
 * Shows a product's payment QR code with the amount to pay, lets the user save that code to
 * external storage, and collects a payment photo that is uploaded before the screen closes. The
 * product and price arrive as intent extras in onCreate, and initUI formats the amounts,
 * highlights parts of the step text and loads the QR image. A long press on the QR image and the
 * upload controls both lead to requestPermissions, where the isQRclick flag decides whether the
 * storage-only save path or the camera/gallery picker runs. The chosen photo's path is kept in
 * selectedPhoto and previewed at reduced size. confirmOrder uploads it on a background thread,
 * then on the UI thread either closes the screen and posts an EBQRPaymentImage with the returned
 * URL or shows an error and re-enables the paid button.
 */
package com.obvalor.shop.cart;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.orhanobut.logger.Logger;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.events.EBQRPaymentImage;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.UploadUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class QRPayActivity extends BaseWithAnimActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks,
        ActionSheet.ActionSheetListener {
    /**
     * Extra keys that callers use to pass the product (a Parcelable) and the amount to pay (a
     * double) to this screen.
     */
    public static final String PRODUCT = "PRODUCT";
    public static final String PRICE = "PRICE";
    protected TextView titleTxt;
    protected TextView priceTxt;
    protected TextView stageTxt1;
    protected ImageView qrImg;
    protected ImageView uploadImg;
    protected Button paidBtn;

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_GALLERY = 200;
    private static final int REQUEST_PERMISSION = 300;
    /**
     * Path of the captured or picked photo; the empty string means nothing is chosen yet, and
     * confirmOrder refuses to proceed in that case.
     */
    private String selectedPhoto = "";
    /**
     * Set just before the camera is launched and read back in onActivityResult, because the camera
     * writes to this file instead of returning the image in the result intent.
     */
    private File filePathImageCamera;

    private ProductModel product;
    private double price;
    private SweetAlertDialog dialog;
    private UploadUtil uploadUtil;
    /**
     * Selects which flow requestPermissions runs; it is also consulted when EasyPermissions
     * re-runs that method after a grant, so it must be set before each request.
     */
    private boolean isQRclick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrpay);

        // Without extras, product stays null and price stays 0, and initUI then skips the price
        // text and the QR image entirely.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            product = extras.getParcelable(PRODUCT);
            price = extras.getDouble(PRICE);
        }

        // Runs after the extras are read, since initUI uses product and price.
        initUI();

        uploadUtil = new UploadUtil(this);
    }

    private void initUI() {
        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.qr_payment);

        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);

        priceTxt = findViewById(R.id.price_txt);
        stageTxt1 = findViewById(R.id.stage_txt1);
        qrImg = findViewById(R.id.qr_img);
        uploadImg = findViewById(R.id.upload_img);
        paidBtn = findViewById(R.id.paid_btn);

        findViewById(R.id.upload_btn).setOnClickListener(this);
        findViewById(R.id.upload_lay).setOnClickListener(this);
        paidBtn.setOnClickListener(this);
        qrImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionSheet.createBuilder(QRPayActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle(qrImg.getContext().getString(R.string.cancel))
                        .setOtherButtonTitles(qrImg.getContext().getString(R.string.save_image))
                        .setCancelableOnTouchOutside(true).setListener(QRPayActivity.this).show();
                return true;
            }
        });

        if (product != null) {
            // Locale.CHINA keeps '.' as the decimal separator; for example price 12.5 and a
            // product price of 88 give "12.50 π (¥ 88)".
            String qrPayPriceFmt = String.format(Locale.CHINA, "%.2f π (¥ %s)", price, product.getPrice());
            priceTxt.setText(qrPayPriceFmt);

            // The same amount without the yuan part is reused both as the argument of the step
            // text and as the search key for highlighting it.
            qrPayPriceFmt = String.format(Locale.CHINA, "%.2f π", price);
            String stage1 = String.format(Locale.CHINA, getString(R.string.step1_detail), qrPayPriceFmt);
            Logger.d("label="+stage1);
            String first = getString(R.string.first_step);
            SpannableStringBuilder stage1SpanBuilder = new SpannableStringBuilder(stage1);
            // Both the first_step text and the formatted amount must occur inside stage1, because
            // indexOf returns -1 when they do not, and setSpan rejects a negative start.
            int firstIndex = stage1.indexOf(first);
            int priceIndex = stage1.indexOf(qrPayPriceFmt);
            stage1SpanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.main_red)),
                    firstIndex, firstIndex + first.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            stage1SpanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.main_red)),
                    priceIndex, priceIndex + qrPayPriceFmt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            stageTxt1.setText(stage1SpanBuilder);

            Logger.d("qrimg="+product.getQrimage());
            GlideApp.with(this)
                    .load(product.getQrimage())
                    .into(qrImg);
        }
    }

    private void downloadImage() {
        // The instanceof test is false when nothing is set yet, e.g. while Glide is still loading,
        // so the save fails with a toast instead of a cast error.
        if (!(qrImg.getDrawable() instanceof BitmapDrawable)) {
            Toast.makeText(this, R.string.download_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap imageBitmap = ((BitmapDrawable) qrImg.getDrawable()).getBitmap();
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PiWorld/");
        if (!folder.exists())
            folder.mkdirs();
        try {

            // The file name depends only on the product name, so saving the same product again
            // overwrites the earlier file.
            String filePath = folder.toString() + File.separator + product.getName() + "_qr.jpg";
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);

            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            try {
                //choose another format if PNG doesn't suit you
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                bos.flush();
            } finally {
                // Closing in finally releases the stream even if compress or flush throws; the
                // IOException then reaches the catch below.
                bos.close();
            }
            Toast.makeText(this, R.string.download_success, Toast.LENGTH_SHORT).show();

        } catch (FileNotFoundException e) {
            Toast.makeText(this, R.string.download_fail, Toast.LENGTH_SHORT).show();
            Logger.d("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Toast.makeText(this, R.string.download_fail, Toast.LENGTH_SHORT).show();
            Logger.d("TAG", "Error saving image file: " + e.getMessage());
        }
    }

    private void confirmOrder(){
        if (selectedPhoto != null && !selectedPhoto.isEmpty()) {
            // Blocks repeated submits while the upload runs; only the failure callback re-enables
            // it, and the success path finishes the screen.
            paidBtn.setClickable(false);
            dialog = new SweetAlertDialog(QRPayActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setTitleText("");
            // A non-cancelable progress dialog keeps the user on this screen until the upload
            // callback replaces or dismisses it.
            dialog.setCancelable(false);
            dialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Requires a stored profile with at least one store, as get(0) takes the first
                    // store's id as the upload target.
                    String storeId = SharedPrefs.getMyProfile(getApplicationContext()).getStores().get(0).getStoreId() + "";
                    uploadUtil.uploadFile(UploadUtil.UploadType.LIVE, storeId, selectedPhoto, new UploadUtil.UploadSingleListener() {
                        @Override
                        public void onSingleSuccess(final String url) {
                            // Upload callbacks may arrive off the UI thread, so dialog and view
                            // changes are posted back with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.cancel();
                                    finishWithoutAnim();
                                    // The uploaded image's URL reaches subscribers only through
                                    // this EventBus event; nothing is returned to the caller as an
                                    // activity result.
                                    EventBus.getDefault().post(new EBQRPaymentImage(url));
                                }
                            });
                        }

                        @Override
                        public void onSingleFailure(String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The same progress dialog is turned into an error dialog
                                    // instead of being dismissed, so the user sees the failure
                                    // before trying again.
                                    dialog.setTitleText(getResources().getString(R.string.fail)).setContentText("")
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    paidBtn.setClickable(true);
                                }
                            });
                        }
                    });
                }
            }).start();

        } else {
            Toast.makeText(QRPayActivity.this, R.string.upload_paid_picture, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.upload_btn:
            case R.id.upload_lay:
                // Clearing the flag here makes requestPermissions ask for camera and storage and
                // then open the picker instead of saving the QR image.
                isQRclick = false;
                requestPermissions();
                break;
            case R.id.paid_btn:
                confirmOrder();
                break;
        }
    }

    private void selectImage() {
        // The click listener below compares the chosen text against these same literals, so an
        // item's text must be changed in both places together.
        final CharSequence[] items = {"拍 照", "相 册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(QRPayActivity.this);
        builder.setTitle("修改头像");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("拍 照")) {
                    cameraIntent();
                } else if (items[item].equals("相 册")) {
                    galleryIntent();
                }
            }
        });
        builder.show();
    }

    private void cameraIntent() {
        // Names the capture file with a timestamp down to the second, following the pattern shown
        // plus "camera.jpg", so separate captures get separate files.
        String currentDate = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                currentDate + "camera" + ".jpg");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "com.obvalor.shop.provider", filePathImageCamera));
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }

    private void galleryIntent() {
        GalleryActivity.openActivity(this, REQUEST_GALLERY, new GalleryConfig.Build()
                .singlePhoto(true)
                .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult-------------");
        super.onActivityResult(requestCode, resultCode, data);
        String currentDate = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();
        File cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                currentDate + "crop" + ".jpg");

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The existence check skips the preview when the camera app did not write the
                // file.
                if (filePathImageCamera != null && filePathImageCamera.exists()) {
                    selectedPhoto = filePathImageCamera.getAbsolutePath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    // inSampleSize 4 decodes at a quarter of the width and height, so 1/16 of the
                    // pixels, and ARGB_4444 uses 2 bytes per pixel; this only shrinks the preview,
                    // since selectedPhoto keeps the full-size file for upload.
                    options.inSampleSize = 4;
                    Bitmap myBitmap = BitmapFactory.decodeFile(selectedPhoto, options);
                    GlideApp.with(this).load(myBitmap).into(uploadImg);
                }
            } else if (requestCode == REQUEST_GALLERY) {
                // The gallery library returns the picked paths under the "PHOTOS" key; with
                // singlePhoto set only the first entry is used, and an empty list keeps the
                // previous selection.
                List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
                if (photos.size() > 0) {
                    selectedPhoto = photos.get(0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    options.inSampleSize = 4;
                    Bitmap myBitmap = BitmapFactory.decodeFile(selectedPhoto, options);
                    GlideApp.with(this).load(myBitmap).into(uploadImg);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, once every requested permission is granted, calls the
        // @AfterPermissionGranted method for this request code again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Because of this annotation the method is re-run after a successful grant, and isQRclick,
     * still holding its earlier value, sends it down the same branch.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        if (isQRclick) {
            // Saving the QR image needs only storage access, while the upload path below also
            // needs the camera.
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (!EasyPermissions.hasPermissions(this, perms)) {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, getString(R.string.permission_required),
                        REQUEST_PERMISSION, perms);
            } else {
                downloadImage();
            }

        } else {
            String[] perms = {Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, getString(R.string.permission_required),
                        REQUEST_PERMISSION, perms);
            } else {
                selectImage();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // REQUEST_PERMISSION is handled by the @AfterPermissionGranted method once all are granted.
        if (requestCode == REQUEST_PERMISSION) {
            return;
        }
        // For other request codes, the flag decides which permissions must be in the granted list
        // before the matching action runs.
        if (isQRclick) {
            if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                downloadImage();
            }
        } else {
            if (perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                selectImage();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only writes a log entry; the user sees no message and must tap again to be
        // asked once more.
        if (perms.contains(Manifest.permission.CAMERA)) {
            Logger.d("You need CAMERA permission for uploading photo");
        } else if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("You need this READ_EXTERNAL_STORAGE for uploading photo");
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The action sheet's only other button is the save button, so the index is not checked;
        // the flag must be set before the call so the storage-only branch runs.
        isQRclick = true;
        requestPermissions();
    }
}
