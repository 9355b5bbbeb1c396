/*
 * Hosts a barcode scanner view that starts the camera only while camera and storage permissions
 * are held, and routes each decoded text by its content. onResume checks the permissions every
 * time: if they are held it starts the camera directly, and otherwise EasyPermissions prompts the
 * user and the grant callback starts it. mCameraStarted, cleared in onPause, stops the two start
 * paths from starting the camera twice. A decoded URL containing "/qrcode/scan/" opens
 * ProductPayActivity with the text, other URLs go to whatever app views them, and plain text is
 * shown in a toast.
 */
package com.obvalor.shop.home;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.zxing.Result;
import com.obvalor.shop.Base.BaseActivity;
import com.obvalor.shop.R;
import com.obvalor.shop.account.ProductPayActivity;

import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class QRScanActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, ZXingScannerView.ResultHandler{

    private ZXingScannerView mScannerView;
    private final static int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    /**
     * True from the moment startCamera is called until onPause stops the camera; both start paths
     * check it.
     */
    private boolean mCameraStarted = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_qrscan);

        ViewGroup contentFrame = findViewById(R.id.content_frame);
        // The scanner view is built in code and added to the layout's frame, so the layout only
        // has to supply the container.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestCodeQRCodePermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
        // Clearing the flag lets the next onResume start the camera again.
        mCameraStarted = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the @AfterPermissionGranted method once every permission
        // is held.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        // Both permissions are required, so lacking either one triggers a request for the pair.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required),
                    REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        } else if (!mCameraStarted) {
            mCameraStarted = true;
            mScannerView.setResultHandler(this);
            mScannerView.setAutoFocus(true);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only CAMERA is needed to scan here, so a grant that includes it starts the camera even
        // if storage access was refused in the same round.
        if(perms.contains(Manifest.permission.CAMERA) && !mCameraStarted){
            mCameraStarted = true;
            mScannerView.setResultHandler(this);
            mScannerView.setAutoFocus(true);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Refusing any requested permission closes the scanner.
        finish();
    }

    @Override
    public void handleResult(Result result) {
        // resume scanning after a short pause
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(QRScanActivity.this);
            }
        }, 2000);


        if (URLUtil.isValidUrl(result.getText())) {
            if(result.getText().contains("/qrcode/scan/")){
                Intent intent = new Intent(this, ProductPayActivity.class);
                intent.putExtra("scanURL", result.getText());
                startActivity(intent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getText()));
                // If no installed app can handle the URI, the text is shown in a toast instead of
                // crashing.
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Contents = " + result.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "Contents = " + result.getText(), Toast.LENGTH_SHORT).show();
        }
    }
}
