/*
 * Shows the current user's store QR code and lets the user save a screenshot of the screen to the
 * gallery. onCreate deletes the cache directory and then asks ProfileLoader for the code. If the
 * server reports none, the user is sent to ProductQrSettingActivity, which the refresh button also
 * opens with type 1. Saving goes through EasyPermissions: requestPermissions captures at once when
 * write-storage access is held, otherwise asks, and its annotation makes it run again once access
 * is granted.
 */
package com.obvalor.shop.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.utils.CapturePhotoUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ProductQRCodeActivity extends BaseWithAnimActivity implements EasyPermissions.PermissionCallbacks {

    private ImageView imgQrcode;
    private TextView btnRefresh, btnDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_qrcode);
        initUI();
        // Runs before loadQRCode, so the whole cache directory, itself included, is removed before
        // the image is fetched.
        deleteDir(getCacheDir());
        loadQRCode();
    }

    private void initUI() {
        TextView title = findViewById(R.id.title_txt);
        title.setText(R.string.register_qrcode);
        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductQRCodeActivity.this.finish();
            }
        });

        imgQrcode = findViewById(R.id.img_qrcode);
        btnRefresh = findViewById(R.id.btn_refresh);
        btnDownload = findViewById(R.id.btn_download);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings screen with type 1 and closes this one, so returning does not
                // come back here.
                Intent intent = new Intent(ProductQRCodeActivity.this, ProductQrSettingActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });
    }

    /**
     * Deletes children before their parent, since File.delete removes only empty directories. The
     * first failure stops the walk and returns false, leaving later children in place. A null or
     * nonexistent path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // 目录此时为空，可以删除
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void onDownloadScreen() {
        try
        {
            // Captures the whole window, not only the QR image view.
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // Copies the drawing cache into a new bitmap before the cache is disabled, since
            // disabling it frees the cached bitmap.
            Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            // A null URI from the MediaStore insert means the save failed. Catching Throwable also
            // turns an out-of-memory error into the failure toast.
            String uri = CapturePhotoUtils.insertImage(getContentResolver(), bmp, "StoreQRCode", "QR Code Screen");
            if (uri != null) {
                Toast.makeText(this, "二维码以保存", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "二维码保存失败", Toast.LENGTH_LONG).show();
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
            Toast.makeText(this, "二维码保存失败", Toast.LENGTH_LONG).show();
        }
    }

    private void loadQRCode() {
        new ProfileLoader(this).getQrCode(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // On success, Glide loads the "qrcode_img" URL into the view. Otherwise the
                // settings screen opens without a type extra and this screen closes. A transport
                // failure only shows a toast, and the screen stays.
                if (object.optBoolean("success")) {
                    GlideApp.with(imgQrcode.getContext())
                            .load(object.optString("qrcode_img"))
                            .into(imgQrcode);

                } else {
                    startActivity(new Intent(ProductQRCodeActivity.this, ProductQrSettingActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(ProductQRCodeActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * EasyPermissions calls this method again once every permission asked under REQUEST_PERMISSION
     * is granted.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        // Request one permission
        String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(this, perms)) {
            onDownloadScreen();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required),
                    REQUEST_PERMISSION, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The download is run by the @AfterPermissionGranted method once all permissions are granted
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only logs, so no screenshot is saved.
        if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            Logger.d("You need this READ_EXTERNAL_STORAGE for uploading photo");
    }

    /**
     * Request code that links the request, the forwarded result and the annotation.
     */
    private static final int REQUEST_PERMISSION = 300;
}
