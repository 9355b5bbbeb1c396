/*
 * Runs a deposit screen. The user picks a currency code (1 or 2), enters an amount by hand or from
 * a price grid, attaches a photo from the camera or a gallery, and submits. On creation it loads a
 * receiving address and phone number from PaymentLoader, and uses cached settings if that call
 * fails. Submitting goes through openDialogs, which may require a payment password (verifyPW) or
 * offer to set one. createPayment then uploads the photo on a worker thread, and deposit sends the
 * payment. The steps share currency, selectedPhoto, serverAddress and the progress dialog, and
 * that dialog must exist before deposit runs because every outcome updates it.
 */
package com.obvalor.shop.account;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.PaymentDialogPriceAdapter;
import com.obvalor.shop.account.loader.PaymentLoader;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.model.SettingModel;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;
import com.obvalor.shop.utils.UploadUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class DepositActivity extends BaseWithAnimActivity implements View.OnClickListener, ItemListener, EasyPermissions.PermissionCallbacks {

    /**
     * Selected currency code: 1 pairs with the pais price table and 2 with yuans. The grid adapter
     * and onItemClick read it to choose the array, and createPayment sends it as it stands.
     */
    private int currency = 1;

    protected TextView titleTxt;

    protected TextView piTxt;
    protected TextView cnyTxt;
    protected EditText amountEdit;

    protected ImageView copyImg;
    protected TextView addressTxt;
    protected TextView phoneTxt;

    protected TextView imgTxt;
    protected ImageView paymentImg;
    protected EditText pinameEdit;
    protected TextView createTxt;

    private String piname1_edit;

    protected ImageView navBackImg;
    protected TextView currencyTxt;
    protected TextView amountTxt;
    protected GridView pricecGrid;


    /**
     * Preset amounts for the grid, indexed by the position passed to onItemClick. Both arrays hold
     * six entries, so a grid position is in range whichever table is shown.
     */
    private static final int[] pais = {50, 100, 150, 200, 250, 300};
    private static final int[] yuans ={100, 200, 300, 400, 500, 600};

    private PaymentDialogPriceAdapter priceAdapter;
    private PaymentLoader loader;

    /**
     * Progress dialog created by createPayment, then switched to a success or error state by the
     * upload and deposit callbacks.
     */
    private SweetAlertDialog dialog;
    /**
     * Built anew on each openPWDialog call; pwEdit, spinner and confirmTxt refer to views inside
     * the latest instance.
     */
    private Dialog pwDialog;

    private SpinKitView spinner;
    protected EditText pwEdit;
    protected TextView confirmTxt;

    /**
     * Address shown on screen and copied by the copy button. It stays empty until getServerAddress
     * succeeds or finds cached settings, so copying earlier copies an empty string.
     */
    private String serverAddress = "";


    /**
     * Output file handed to the camera app by cameraIntent; onActivityResult checks that it exists
     * before using it as the selection.
     */
    private File filePathImageCamera;
    /**
     * Request codes that route results: the first two to onActivityResult, the third through
     * EasyPermissions.
     */
    private final static int REQUEST_CAMERA = 100;
    private final static int REQUEST_GALLERY = 200;
    private static final int REQUEST_PERMISSION = 300;

    private UserProfileModel user;
    private UploadUtil uploadUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit);

        initUI();
        // The loader is created after initUI because getServerAddress, called next, needs it, and
        // its callbacks write into addressTxt and phoneTxt, which initUI looks up.
        loader = new PaymentLoader(this);

        getServerAddress();
        uploadUtil = new UploadUtil(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The profile is reread on every start, so openDialogs checks payment protection against
        // the profile as stored at the latest start, including after returning from another
        // screen.
        user = SharedPrefs.getMyProfile(this);
    }

    private void initUI(){
        titleTxt = findViewById(R.id.title_txt);

        titleTxt.setText(R.string.deposit_dialog_title);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        piTxt = findViewById(R.id.pi_txt);
        cnyTxt = findViewById(R.id.cny_txt);
        piTxt.setOnClickListener(this);
        cnyTxt.setOnClickListener(this);

        findViewById(R.id.create_txt).setOnClickListener(this);

        copyImg = findViewById(R.id.copy_img);
        copyImg.setOnClickListener(this);

        addressTxt = findViewById(R.id.pi_address_txt);
        phoneTxt = findViewById(R.id.pi_phone_txt);

        amountEdit = findViewById(R.id.amount_edit);
        pinameEdit = findViewById(R.id.piname1_edit);

        pricecGrid = findViewById(R.id.price_grid);

        // The adapter starts with pais because currency starts at 1. This activity is passed as
        // the listener, so grid taps arrive in onItemClick.
        priceAdapter = new PaymentDialogPriceAdapter(this, pais, currency, this);

        pricecGrid.setAdapter(priceAdapter);

        imgTxt = findViewById(R.id.img_txt);
        paymentImg = findViewById(R.id.payment_img);
        imgTxt.setOnClickListener(this);
        paymentImg.setOnClickListener(this);

        navBackImg = findViewById(R.id.back_img);
        currencyTxt = findViewById(R.id.currency_label);
        amountTxt = findViewById(R.id.amount_label);

        createTxt = findViewById(R.id.create_txt);

        // Theming runs last because it recolors views looked up above.
        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBackImg, ThemeUtils.TYPE.IMAGE);

        ThemeUtils.changeThemeColors(this, piTxt, ThemeUtils.TYPE.BUTTON);
        ThemeUtils.changeThemeColors(this, currencyTxt, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, amountTxt, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, imgTxt, ThemeUtils.TYPE.TEXT);

        ThemeUtils.changeThemeColors(this, createTxt, ThemeUtils.TYPE.BUTTON);
    }

    /**
     * Fills the address and phone from the server. On failure it falls back to the cached
     * SettingModel, and if nothing is cached both fields stay blank and serverAddress stays empty.
     */
    private void getServerAddress(){
        loader.getServerAddress(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optString returns an empty string for a missing key instead of throwing, so a
                // reply without the key blanks the address.
                serverAddress = jsonObject.optString("pai_address");

                addressTxt.setText(serverAddress);
                phoneTxt.setText(jsonObject.optString("pai_phone"));

                Logger.d("server_Address=" + serverAddress);
            }

            @Override
            public void onFailure(String message) {
                Logger.e("error=" + message);

                SettingModel info = SharedPrefs.getSetting(getApplicationContext());
                if (info != null){
                    serverAddress = info.getPaiAddress();
                    addressTxt.setText(serverAddress);
                    phoneTxt.setText(info.getPaiPhone());
                }
            }
        });
    }

    /**
     * Reached from the upload success callback on the worker thread, so every dialog change is
     * posted with runOnUiThread. An amount that does not parse as an int, e.g. "12a" or
     * "99999999999", shows an error and returns without a server call, after the photo has already
     * been uploaded.
     */
    private void deposit(String photoUrl) {
        int amount;
        try {
            amount = Integer.valueOf(amountEdit.getText().toString());
        } catch (NumberFormatException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setTitleText(getString(R.string.fail))
                            .setContentText(getString(R.string.input_deposit_amount))
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            });
            return;
        }

        // Sends the parsed amount, the current currency code, the text of pinameEdit and the
        // uploaded photo URL.
        loader.createPayment(amount, currency, pinameEdit.getText().toString(), photoUrl, true, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setTitleText(getString(R.string.payment_success_msg))
                                .setContentText(getString(R.string.payment_success_msg_body))
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        // The success message stays up for 3000 ms, then the dialog is dismissed
                        // and the screen closes. Posting on titleTxt uses that view's handler only
                        // for the delay.
                        titleTxt.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                                finish();
                            }
                        }, 3000);
                    }
                });
            }

            @Override
            public void onFailure(final String message) {
                Logger.e("error=" + message);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setTitleText(getString(R.string.fail))
                                .setContentText(message)
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                });
            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then uploads selectedPhoto on a new thread
     * under the user's ID. Success chains into deposit with the returned URL; failure turns the
     * dialog into an error.
     */
    private void createPayment() {
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
        dialog.setCancelable(false);
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Concatenation with "" turns the stored ID into the string the uploader takes.
                String uuid = "" + SharedPrefs.getMyID(getApplicationContext());
                uploadUtil.uploadFile(UploadUtil.UploadType.PAYMENT, uuid, selectedPhoto, new UploadUtil.UploadSingleListener() {
                    @Override
                    public void onSingleSuccess(String photoUrl) {
                        deposit(photoUrl);
                    }

                    @Override
                    public void onSingleFailure(String err) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The error body is set to empty, so the err text from the
                                // uploader is not shown.
                                dialog.setTitleText(getResources().getString(R.string.fail))
                                        .setContentText("")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the spinner and disables confirm so the password cannot be resent while it is checked.
     * Success closes the password dialog and moves on to createPayment. Failure restores both
     * controls and shows the server's message.
     */
    private void verifyPW(){
        spinner.setVisibility(View.VISIBLE);
        confirmTxt.setClickable(false);

        loader.verifyPaymentPW(pwEdit.getText().toString(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                pwDialog.cancel();

                createPayment();
            }

            @Override
            public void onFailure(String message) {
                spinner.setVisibility(View.GONE);
                confirmTxt.setClickable(true);

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Gives the selected currency button white text and theme button colors, and resets the other
     * to gray text on a bordered background. onClick calls it after changing currency.
     */
    private void updateDialog() {
        if (currency == 1) {
            piTxt.setTextColor(ContextCompat.getColor(this, R.color.white));
            ThemeUtils.changeThemeColors(this, piTxt, ThemeUtils.TYPE.BUTTON);

            cnyTxt.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));

            cnyTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_gray_background_with_border));
        } else {
            cnyTxt.setTextColor(ContextCompat.getColor(this, R.color.white));
            ThemeUtils.changeThemeColors(this, cnyTxt, ThemeUtils.TYPE.BUTTON);

            piTxt.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));

            piTxt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_gray_background_with_border));
        }
    }

    /**
     * Inflates the password layout without a title bar and routes the confirm button to onClick,
     * where it reaches confirmPW.
     */
    private void openPWDialog(){
        pwDialog = new Dialog(this);
        pwDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pwDialog.setContentView(R.layout.dialog_payment_password);

        pwEdit = pwDialog.findViewById(R.id.password_edit);
        spinner = pwDialog.findViewById(R.id.loading_spinner);
        confirmTxt = pwDialog.findViewById(R.id.confirm_txt);

        confirmTxt.setOnClickListener(this);

        pwDialog.show();
    }

    /**
     * Checks the entry before any server call: empty gives one message and fewer than 4 characters
     * another. For example, "123" shows the minimum-length message and "1234" goes to verifyPW.
     */
    private void confirmPW(){
        if (pwEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_trans_pw, Toast.LENGTH_SHORT).show();
        } else if (pwEdit.getText().toString().length() < 4){
            Toast.makeText(this, R.string.trans_pw_min, Toast.LENGTH_SHORT).show();
        } else {
            verifyPW();
        }
    }

    /**
     * Requires an amount and a photo, then picks a path. Accounts with payment protection must
     * enter the password. Other accounts are asked once whether to set one. After the asked flag
     * is stored, later submits go straight to createPayment.
     */
    private void openDialogs(){
        if (amountEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_deposit_amount, Toast.LENGTH_LONG).show();
            amountEdit.requestFocus();
            return;
        }

        if (selectedPhoto.isEmpty()) {
            Toast.makeText(this, R.string.upload_paid_picture, Toast.LENGTH_SHORT).show();
            return;
        }

        // user comes from onStart.
        if (user.isGuard_payment()) {
            openPWDialog();
        } else {
            if (SharedPrefs.getAskedToLock(this)) {
                createPayment();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.trans_pw_setting);
                builder.setMessage(R.string.body_set_trans_dialog);
                builder.setCancelable(true);
                // OK stores the flag and opens the password settings screen without submitting, so
                // the user must tap submit again.
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();

                        SharedPrefs.setAskedToLock(getApplicationContext(), true);

                        Intent intent = new Intent(getApplicationContext(), TransPWSettingActivity.class);
                        startActivity(intent);
                    }
                });
                // Cancel submits right away and also stores the flag so the prompt is not shown
                // again.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        createPayment();

                        SharedPrefs.setAskedToLock(getApplicationContext(), true);
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Puts the text on the clipboard as a plain-text clip labelled "Copied Text" and confirms with
     * a toast.
     */
    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Switching currency swaps the grid's price table and restyles the two buttons. The
            // pi_txt case below does the same in the other order, with the same result.
            case R.id.cny_txt:
                currency = 2;
                priceAdapter.setPrices(yuans, currency);
                updateDialog();
                break;
            case R.id.confirm_txt:
                confirmPW();
                break;
            case R.id.copy_img:
                setClipboard(this, serverAddress);
                break;
            case R.id.create_txt:
                openDialogs();
                break;
            case R.id.img_txt:
            case R.id.payment_img:
                requestPermissions();
                break;
            case R.id.pi_txt:
                currency = 1;
                updateDialog();
                priceAdapter.setPrices(pais, currency);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the amount field with the preset at the tapped position from the table for the current
     * currency. For example, position 2 gives 150 with currency 1 and 300 with currency 2.
     */
    @Override
    public void onItemClick(int pos) {
        if(currency == 1) {
            amountEdit.setText(String.format(Locale.CHINA, "%d", pais[pos]));
        } else {
            amountEdit.setText(String.format(Locale.CHINA, "%d", yuans[pos]));
        }
    }

    /**
     * Offers two labelled choices and acts by comparing the chosen label with the same literals:
     * the first opens the camera, the second the gallery.
     */
    private void selectImage() {
        final CharSequence[] items = {"拍 照", "相 册"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DepositActivity.this);
        builder.setTitle("修改头像");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (items[id].equals("拍 照")) {
                    cameraIntent();
                } else if (items[id].equals("相 册")) {
                    galleryIntent();
                }
            }
        });
        builder.show();
    }

    /**
     * The file name is the current time formatted as yyyy-MM-dd_HHmmss followed by "camera.jpg",
     * in the public Pictures directory. The path is shared through FileProvider, whose authority
     * must match the one the app declares or getUriForFile throws.
     */
    private void cameraIntent() {
        // Create an image file name
        String timeStamp = (String) DateFormat.format("yyyy-MM-dd_HHmmss", new Date());

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        filePathImageCamera = new File(storageDir, timeStamp + "camera" + ".jpg");

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.obvalor.shop.provider", filePathImageCamera));
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * Opens the gallery picker limited to one photo; the result arrives under REQUEST_GALLERY.
     */
    private void galleryIntent() {
        GalleryActivity.openActivity(this, REQUEST_GALLERY, new GalleryConfig.Build().singlePhoto(true).build());
    }


    /**
     * Path of the photo to upload, set in onActivityResult. An empty string means no photo is
     * chosen, which openDialogs checks.
     */
    private String selectedPhoto = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult-------------");
        super.onActivityResult(requestCode, resultCode, data);

        String timeStamp = (String) DateFormat.format("yyyy-MM-dd_hhmmss", new Date());
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(root, timeStamp + "crop" + ".jpg");

        // Only RESULT_OK is handled, so a cancelled camera or gallery keeps the previous
        // selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera's file becomes the selection. The preview is decoded at a quarter of
                // its width and height (inSampleSize 4), e.g. 4000x3000 becomes 1000x750, in
                // 16-bit ARGB_4444 to save memory. The upload still uses the full-size file path.
                if (filePathImageCamera != null && filePathImageCamera.exists()) {

                    selectedPhoto = filePathImageCamera.getAbsolutePath();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    options.inSampleSize = 4;

                    Bitmap myBitmap = BitmapFactory.decodeFile(selectedPhoto, options);

                    GlideApp.with(this)
                            .load(myBitmap)
                            .into(paymentImg);
                }
            } else if (requestCode == REQUEST_GALLERY) {
                // The gallery returns paths in a "PHOTOS" list and the first is taken. An empty
                // list leaves the selection unchanged.
                List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
                if (photos.size() > 0) {
                    selectedPhoto = photos.get(0);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    options.inSampleSize = 4;

                    Bitmap myBitmap = BitmapFactory.decodeFile(selectedPhoto, options);

                    GlideApp.with(this)
                            .load(myBitmap)
                            .into(paymentImg);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. When all are granted, it reruns the method annotated with
        // REQUEST_PERMISSION.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Opens the picker at once when camera and storage access are both held. Otherwise it asks
     * with a rationale, and the annotation makes EasyPermissions call this method again once all
     * are granted, which then reaches selectImage.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        //检查手机是否开启相应权限（必须）
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            //第二个参数是被拒绝后再次申请该权限的解释
            //第三个参数是请求码
            //第四个参数是要申请的权限
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required), REQUEST_PERMISSION, perms);
        } else {
            selectImage();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker is opened by the annotated requestPermissions rerun, not here.
        if (perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("CAMERA and storage permissions granted");
        }
    }

    /**
     * Denial only logs which permission was missing, checking CAMERA first, and no picker opens.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (perms.contains(Manifest.permission.CAMERA)) {
            Logger.d("You need CAMERA permission for uploading photo");
        } else if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("You need this READ_EXTERNAL_STORAGE for uploading photo");
        }
    }
}
