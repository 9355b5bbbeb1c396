/*
 * Profile editing screen: it loads the signed-in user's profile through ProfileLoader, fills the
 * form, and sends the edited values back through the same loader. A new avatar is taken with the
 * camera or picked from the gallery, cropped square with UCrop, and then uploaded with UploadUtil
 * on a worker thread. Only after the upload returns a URL is the profile posted. If the loaded
 * profile has no phone number, a verification dialog asks for an SMS code through
 * VerificationLoader and registers the number, which also records the login. The fields user,
 * gender, selectedPhoto, originPhotoUrl and dialog carry state between these asynchronous steps,
 * and saving does nothing useful until getProfile has filled user.
 */
package com.obvalor.shop.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.yalantis.ucrop.UCrop;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.PaiShopApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.login_signup.loaders.VerificationLoader;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;
import com.obvalor.shop.utils.UploadUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for every clickable view here, including those inside the
 * verification dialog, and as the EasyPermissions callback target for the avatar permissions.
 */
public class ProfileActivity extends BaseWithAnimActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    protected ImageView backImg;
    protected TextView titleTxt;
    protected CircleImageView avatarImg;
    protected EditText nameEdit;
    protected RadioGroup genderRadios;
    protected RadioButton femaleRadio;
    protected RadioButton maleRadio;
    protected TextView genderTxt;
    protected ImageView grightImg;
    protected EditText phoneNumberEdit;
    protected EditText paiEdit;
    protected EditText paiNumberEdit;
    protected EditText refereeEdit;
    protected EditText paiDiccoveryBalance;
    protected EditText paiDiccoveryAddr;
    protected Button saveBtn;
    /**
     * Built only by openVerifyPhoneDialog, so it stays null unless the loaded profile lacked a
     * phone number.
     */
    protected Dialog verifyDialog;

    /**
     * These four views live inside verifyDialog and are bound when it opens, so they are null
     * before that.
     */
    protected EditText phoneEdit;
    protected EditText codeEdit;
    protected TextView sendTxt;
    protected TextView verifyTxt;

    private ProfileLoader loader;
    /**
     * Null until getProfile succeeds; saveData refuses to run while it is null.
     */
    private UserProfileModel user;
    private VerificationLoader verificationLoader;
    /**
     * Progress dialog created by saveData for each save and reused by the saveProfile and upload
     * callbacks to show the outcome.
     */
    private SweetAlertDialog dialog;
    /**
     * Holds "1" for male and "0" for female, as set by the radio group and the popup menu;
     * updateUI overwrites it with the profile's value.
     */
    private String gender = "1";
    private PopupMenu genderMenu;
    /**
     * Countdown that keeps the send-code label disabled; it is cancelled when a new countdown
     * starts or when sending the code fails.
     */
    private CountDownTimer timer;
    protected SpinKitView spinner;
    /**
     * Camera output file chosen in cameraIntent and read back in onActivityResult after the
     * capture returns.
     */
    private File filePathImageCamera;
    private UploadUtil uploadUtil;
    /**
     * Avatar URL as loaded from the server; after a save that uploaded a new photo, this old file
     * is deleted.
     */
    private String originPhotoUrl;
    /**
     * Absolute path of the cropped image; an empty value means the user picked no new avatar, so
     * saveData posts without uploading.
     */
    private String selectedPhoto = "";//path
    /**
     * Set to false when the profile has no phone number; a successful phone registration then
     * stores the user id and the logged-in flag.
     */
    private boolean isLoggedIn= true;
    /**
     * Labels for the gender popup menu; the menu listener compares item titles against these same
     * strings, with the first mapping to "1" and the second to "0".
     */
    static String[] genders = new String[]{"男", "女"};

    /**
     * initUI must run before loader creation and getProfile, because the profile callback writes
     * into the views that initUI binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initUI();
        loader = new ProfileLoader(this);
        initLoaders();
        getProfile();
        // uploadUtil is read only by saveData and deleteOriginPhoto, which run later from a click
        // or a save callback.
        uploadUtil = new UploadUtil(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forces the Chinese locale every time the activity becomes visible.
        PaiShopApp.changeLang(this, "zh");
    }

    /**
     * Builds the SMS code sender. A success only logs, but a failure shows the error, stops the
     * countdown and restores the send label, so the user can request a code again at once.
     */
    private void initLoaders() {
        verificationLoader = new VerificationLoader(getApplicationContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("sending_code_success");
            }

            @Override
            public void onFailure(String err_msg) {
                Logger.e(err_msg);
                Toast.makeText(getApplicationContext(), err_msg, Toast.LENGTH_SHORT).show();
                // timer is null if no countdown has started yet.
                if (timer != null)
                    timer.cancel();
                sendTxt.setText(R.string.verify_code);
                sendTxt.setClickable(true);
            }
        });
    }

    private void initUI() {

        titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(R.string.edit_data);
        backImg = findViewById(R.id.back_img);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.GONE);

        avatarImg = findViewById(R.id.avatar_img);
        avatarImg.setOnClickListener(this);

        nameEdit = findViewById(R.id.name_edit);
        phoneNumberEdit = findViewById(R.id.phone_edit);
        paiEdit = findViewById(R.id.pai_edit);
        paiNumberEdit = findViewById(R.id.pai_mobile_key);
        refereeEdit = findViewById(R.id.referee_edt);
        paiDiccoveryBalance = findViewById(R.id.pai_diccovery_balance);
        paiDiccoveryAddr = findViewById(R.id.pai_diccovery_addr);
        saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);

        genderRadios = findViewById(R.id.gender_radio_group);
        maleRadio = findViewById(R.id.male_radio);
        femaleRadio = findViewById(R.id.female_radio);
        // Keeps gender in step with the radio buttons; any checked id other than the male radio
        // counts as female. The log line prints the value from before the change.
        genderRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioGroupId) {
                if (radioGroupId == R.id.male_radio) {
                    Logger.d("gener=" + gender);
                    gender = "1";
                } else {
                    Logger.d("gener=" + gender);
                    gender = "0";
                }
            }
        });

        genderTxt= (TextView)findViewById(R.id.gender_txt);
        genderTxt.setOnClickListener(this);
        grightImg= (ImageView) findViewById(R.id.right_arrow_img3);
        grightImg.setOnClickListener(this);
        genderMenu = new PopupMenu(this,grightImg);
        // The menu item's title is shown in genderTxt and mapped back to a code; a title matching
        // neither label changes the text but leaves gender as it was.
        genderMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Logger.d("selected_gender=" + menuItem.getItemId());
                genderTxt.setText(menuItem.getTitle());
                if (menuItem.getTitle().toString().equals("男")) {
                    gender = "1";
                } else if (menuItem.getTitle().toString().equals("女")) {
                    gender = "0";
                }

                return true;
            }
        });

        genderMenu.getMenu().add(genders[0]);
        genderMenu.getMenu().add(genders[1]);
        setTheme();
    }

    private void setTheme(){
        ThemeUtils.changeThemeColors(this,saveBtn, ThemeUtils.TYPE.BUTTON);
        ThemeUtils.changeThemeColors(this,backImg, ThemeUtils.TYPE.IMAGE);
    }

    /**
     * Copies the loaded profile into the form. Absent values are detected by comparing with the
     * literal text "null", and the phone number check decides whether the verification dialog must
     * open.
     */
    private void updateUI() {
        if (user != null) {
            GlideApp.with(this).load("" + user.getImage())
                    .placeholder(R.drawable.default_profile_picture)
                    .into(avatarImg);
            originPhotoUrl = user.getImage();
            paiDiccoveryBalance.setText(user.getDiccoveryBalance());
            paiDiccoveryAddr.setText(user.paiDiccoveryAddr());
            // A name of "null" is shown as an empty field instead of that text.
            if(user.getName().equals("null"))
                nameEdit.setText("");
            else
                nameEdit.setText(user.getName());

            if (!user.getPhone_number().equals("null"))
                phoneNumberEdit.setText(user.getPhone_number());
            else{
                // No phone on file: mark the session as not logged in and require verification
                // before the user goes on.
                isLoggedIn= false;
                openVerifyPhoneDialog();
            }

            gender = user.getGender();
            // The Pai address and mobile key are filled only when an address exists, so the two
            // fields stay empty together.
            if (user.getPai_address()!= null && !user.getPai_address().equals("null") && !user.getPai_address().isEmpty()) {
                paiEdit.setText(user.getPai_address());
                paiNumberEdit.setText(user.getMobile_key());
            }

            // Syncs the radios and the label to the profile's code; any value other than "1" or
            // "0" clears all of them.
            if (gender.equals("1")) {
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
                genderTxt.setText(R.string.male);
            } else if (gender.equals("0")) {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);
                genderTxt.setText(R.string.female);
            } else {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(false);
                genderTxt.setText("");
            }

            // A referee id of 0 means none is set, so the field stays editable; a set referee is
            // shown and locked against further edits.
            if (user.getReferee_id() == 0) {
                refereeEdit.setText("");
                refereeEdit.setFocusable(true);
                refereeEdit.setClickable(true);
            } else {
                refereeEdit.setText("" + user.getReferee_id());
                refereeEdit.setFocusable(false);
                refereeEdit.setClickable(false);
            }
        }
    }

    /**
     * Fetches the profile and parses its "profile" object. It caches the result in SharedPrefs
     * before refreshing the form, so other screens see the same data; a failure only shows a
     * toast.
     */
    private void getProfile() {
        loader.getProfile(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("response=\n" + response);
                user = UserProfileModel.parseJson(response.optJSONObject("profile"));
                SharedPrefs.setMyProfile(getApplicationContext(), user);
                updateUI();
            }

            @Override
            public void onFailure(String err_msg) {
                Logger.e("error=\n" + err_msg);
                Toast.makeText(getApplicationContext(), err_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the edited profile. The "success" value 1 or 2 means an invite code error, shown in
     * the progress dialog with the save button re-enabled. Any other value counts as saved: the
     * avatar reloads from the returned "image", the cached profile is updated, and the screen
     * closes after one second.
     */
    private void saveProfile(final UserProfileModel user, String imageUrl) {
        Logger.d("saveProfile=====");
        loader.updateProfile1(user, imageUrl, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("success=" + response);
                // optInt yields 0 when "success" is absent, which falls through to the saved
                // branch.
                int success = response.optInt("success");
                if (success == 1) {
                    dialog.setTitleText(getResources().getString(R.string.fail))
                            .setContentText("请输入正确邀请码")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    saveBtn.setClickable(true);
                }else if(success==2){
                    dialog.setTitleText(getResources().getString(R.string.fail))
                            .setContentText("请输入邀请码")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    saveBtn.setClickable(true);
                }
                else {
                    String newImgUrl = response.optString("image");
                    GlideApp.with(getApplicationContext()).load("" + newImgUrl)
                            .placeholder(R.drawable.default_profile_picture)
                            .error(R.drawable.default_profile_picture)
                            .into(avatarImg);
                    // The user here is the parameter built by postData, not the field, so the
                    // cached profile holds only the values posted from the form plus the new image
                    // URL.
                    user.setImage(newImgUrl);
                    SharedPrefs.setMyProfile(getApplicationContext(), user);
                    dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    // Posting through saveBtn runs the close on the UI thread after 1000 ms,
                    // leaving the success state visible briefly.
                    saveBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                            finish();
                        }
                    }, 1000);
                    // The old server image is removed only when this save uploaded a replacement.
                    if (selectedPhoto != null && !selectedPhoto.isEmpty())
                        deleteOriginPhoto();
                }
            }

            @Override
            public void onFailure(String err_msg) {
                dialog.setTitleText(getResources().getString(R.string.fail))
                        .setContentText(err_msg)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                saveBtn.setClickable(true);
            }
        });
    }

    /**
     * Registers a verified phone number. The dialog is locked and the verify button disabled while
     * the request runs. On success the number is copied into user and the form; if the profile
     * arrived without a phone, the id and login flag are saved and a LOGIN event is broadcast on
     * EventBus.
     */
    private void loadRegisterPhone(final String phone, String code) {

        verifyDialog.setCancelable(false);
        verifyTxt.setClickable(false);
        spinner.setVisibility(View.VISIBLE);

        loader.updatePhonenumber(phone, code, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                user.setPhone_number(phone);
                phoneNumberEdit.setText(user.getPhone_number());

                verifyTxt.setClickable(true);
                spinner.setVisibility(View.GONE);
                // The check avoids cancelling a dialog that is no longer shown.
                if(verifyDialog.isShowing())
                    verifyDialog.cancel();

                if(!isLoggedIn){
                    SharedPrefs.setMyID(getApplicationContext(), user.getId());
                    SharedPrefs.setLoggedIn(getApplicationContext(), true);
                    EventBus.getDefault().post(EBSuccessRegister.LOGIN);
                }
            }

            @Override
            public void onFailure(String err_msg) {
                Toast.makeText(getApplicationContext(), err_msg, Toast.LENGTH_SHORT).show();
                // On failure the dialog becomes cancelable again, so the user can back out or
                // retry.
                verifyDialog.setCancelable(true);
                verifyTxt.setClickable(true);
                spinner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Validates the form, then saves it. The checks run in order: profile loaded, gender set, and
     * a mobile key of at least 4 characters whenever a Pai address is entered. For example, the
     * key "12" is rejected and "1234" passes. With no new photo the form is posted at once;
     * otherwise the photo is uploaded first.
     */
    private void saveData() {

        if (user == null) {
            Toast.makeText(getApplicationContext(), R.string.fail, Toast.LENGTH_SHORT).show();
        } else if (gender == null) {
            Toast.makeText(getApplicationContext(), R.string.select_gender, Toast.LENGTH_SHORT).show();
        } else if (!paiEdit.getText().toString().isEmpty() &&
                (paiNumberEdit.getText().toString().isEmpty() || paiNumberEdit.getText().toString().length() < 4)) {
            Toast.makeText(getApplicationContext(), R.string.input_pi_phone_4_number, Toast.LENGTH_SHORT).show();
        } else {
            // Disabling the button blocks a second save while this one is pending; every failure
            // path re-enables it.
            saveBtn.setClickable(false);
            dialog = new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
            dialog.setCancelable(false);
            dialog.show();
            if (selectedPhoto == null || selectedPhoto.isEmpty()) {
                postData(null);
            } else {
                // The upload runs off the main thread. Both of its callbacks hop back with
                // runOnUiThread, because postData and the dialog touch views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The user id is passed as text to place the file under that user's
                        // profile uploads.
                        uploadUtil.uploadFile(UploadUtil.UploadType.PROFILE, user.getId() + "", selectedPhoto, new UploadUtil.UploadSingleListener() {
                            @Override
                            public void onSingleSuccess(final String url) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        postData(url);
                                    }
                                });
                            }

                            @Override
                            public void onSingleFailure(String err_msg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setTitleText(getResources().getString(R.string.fail))
                                                .setContentText(getString(R.string.upload_img_fail))
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        saveBtn.setClickable(true);
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }

        }
    }

    /**
     * Builds a new model from the current form values, not from the loaded profile. imageUrl is
     * null when no new photo was uploaded.
     */
    private void postData(String imageUrl) {
        Logger.d("post_data===");
        UserProfileModel profile = new UserProfileModel();
        profile.setId(user.getId());
        profile.setName(nameEdit.getText().toString());
        profile.setPhone_number(phoneNumberEdit.getText().toString());
        profile.setGender(gender);
        profile.setPai_address(paiEdit.getText().toString());
        profile.setMobile_key(paiNumberEdit.getText().toString());
        // A blank referee field leaves the referee unset on the posted model.
        if (!refereeEdit.getText().toString().isEmpty()) {
            profile.setReferee_id(Integer.valueOf(refereeEdit.getText().toString()));
        }

        saveProfile(profile, imageUrl);
    }

    /**
     * Deletes the previous avatar on a worker thread; the result is only logged, so a failed
     * delete does not affect the finished save.
     */
    private void deleteOriginPhoto() {
        if (originPhotoUrl == null)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadUtil.deleteFile(originPhotoUrl, new UploadUtil.DeleteFileListener() {
                    @Override
                    public void onSuccess() {
                        Logger.d("origin_delete_success");
                    }

                    @Override
                    public void onFail(String err_msg) {
                        Logger.e("origin_delete_fail");
                    }
                });
            }
        }).start();
    }

    /**
     * Builds and shows the phone verification dialog and binds its views into the shared fields.
     * The dialog cannot be dismissed, so the user must verify before going on; its two buttons are
     * handled in onClick.
     */
    private void openVerifyPhoneDialog() {

        verifyDialog = new Dialog(this);
        verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyDialog.setContentView(R.layout.dialog_phone_verify);
        phoneEdit = (EditText) verifyDialog.findViewById(R.id.phone_number_edit);
        codeEdit = (EditText) verifyDialog.findViewById(R.id.verify_code_edit);
        spinner = (SpinKitView) verifyDialog.findViewById(R.id.loading_spinner);
        sendTxt = (TextView) verifyDialog.findViewById(R.id.send_code_txt);
        sendTxt.setOnClickListener(this);
        verifyTxt = (TextView) verifyDialog.findViewById(R.id.verify_txt);
        verifyTxt.setOnClickListener(this);

        verifyDialog.setCancelable(false);
        verifyDialog.show();
    }

    /**
     * Sends a code for the trimmed number, passing 2 as the loader's second argument. The
     * countdown starts right away and is cancelled by the loader's failure callback.
     */
    private void verifyNumber() {
        if (phoneEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.input_phone_number, Toast.LENGTH_SHORT).show();
        } else {
            String phoneNumber = phoneEdit.getText().toString().trim();
            verificationLoader.execute(phoneNumber, 2);
            startTimer();
        }
    }

    /**
     * Starts a 60 second countdown with one tick per second, showing the time left on the send
     * label. Below one minute only seconds are shown, padded to two digits: 59000 ms shows "59"
     * and 5000 ms shows "05". A tick at 60000 ms would give minute 1 and second 0, shown as
     * "01:00".
     */
    private void startTimer() {
        sendTxt.setClickable(false);
        // Cancelling any running countdown keeps two timers from writing to the same label.
        if (timer != null)
            timer.cancel();

        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                int second = (int) (l / 1000);
                int minute = second / 60;
                second = second - 60 * minute;
                String sSecond = "";
                if (minute < 10)
                    sSecond += "0" + minute;
                else
                    sSecond += minute;
                sSecond += ":";
                if (second < 10)
                    sSecond += "0" + second;
                else
                    sSecond += second;

                if (minute == 0) {
                    sSecond = "";
                    if (second < 10)
                        sSecond += "0" + second;
                    else
                        sSecond += second;
                }
                sendTxt.setText(sSecond);
            }

            @Override
            public void onFinish() {
                // When time runs out, the label resets and a new code can be requested.
                sendTxt.setText(R.string.verify_code);
                sendTxt.setClickable(true);
                timer.cancel();
            }
        }.start();
    }

    /**
     * Checks that the number and the code are both entered before registering. The number is
     * trimmed but the code is passed as typed.
     */
    private void registerPhone() {
        if (phoneEdit.getText().toString().trim().isEmpty())
            Toast.makeText(getApplicationContext(), R.string.input_your_phone_number, Toast.LENGTH_SHORT).show();
        else if (codeEdit.getText().toString().isEmpty())
            Toast.makeText(getApplicationContext(), R.string.input_verify_code, Toast.LENGTH_SHORT).show();
        else
            loadRegisterPhone(phoneEdit.getText().toString().trim(), codeEdit.getText().toString());
    }

    /**
     * Offers camera or gallery; the chosen label is matched against the same array entries to
     * decide which picker starts.
     */
    private void selectImage() {
          final CharSequence[] items = { "拍 照","相 册" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
        // The capture goes into a timestamped file in the public Pictures directory. Its path
        // stays in filePathImageCamera, while the camera app receives a FileProvider content URI
        // under the "com.obvalor.shop.provider" authority.
        String timeStamp = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), timeStamp + "camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.obvalor.shop.provider", filePathImageCamera));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens the gallery picker limited to one photo; the result arrives in onActivityResult as a
     * "PHOTOS" list.
     */
    private void galleryIntent() {
        GalleryConfig build = new GalleryConfig.Build()
                .singlePhoto(true)
                .build();
        GalleryActivity.openActivity(ProfileActivity.this, REQUEST_GALLERY, build);
    }

    static final int REQUEST_CAMERA = 100;
    static final int REQUEST_GALLERY = 200;
    static final int REQUEST_PERMISSION = 300;
    static final int REQUEST_CROP = 400;

    /**
     * Routes picker results: the camera and gallery results go on to cropping, and the crop result
     * becomes the pending avatar. Results other than RESULT_OK are ignored. The crop target file
     * is named fresh on each call but only the two picker branches use it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult-------------");
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        String timeStamp = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();
        File croppedFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), timeStamp + "crop.jpg");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The file must exist, which shows that the camera actually wrote the capture.
                if (filePathImageCamera != null && filePathImageCamera.exists()) {
                    uri = Uri.fromFile(filePathImageCamera);
                    if (uri != null) {
                        openCropActivity(uri, Uri.fromFile(croppedFile));
                    } else {
                        Logger.d("uri=" + uri.getPath());
                    }
                }
            } else if (requestCode == REQUEST_GALLERY) {
                // The gallery returns a list of paths, and the first entry is used since
                // single-photo mode was requested.
                List<String> mPhotos = (List<String>) data.getSerializableExtra("PHOTOS");
                if (mPhotos.size() > 0) {
                    String path = mPhotos.get(0);
                    Logger.d("gallery_uri=" + selectedPhoto);
                    uri = Uri.fromFile(new File(path));
                    if (uri != null) {
                        openCropActivity(uri, Uri.fromFile(croppedFile));
                    } else {
                        Logger.d("uri=" + uri.getPath());
                    }
                }

            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The cropped file's path becomes selectedPhoto and is shown at once; it is
                // uploaded only when the user saves.
                Uri resultUri = UCrop.getOutput(data);
                selectedPhoto = new File(resultUri.getPath()).getAbsolutePath();
                //convert ảnh thành bitmap
                Bitmap cropBM = BitmapFactory.decodeFile(selectedPhoto);
                GlideApp.with(this).load(cropBM)
                        .placeholder(R.drawable.default_profile_picture)
                        .error(R.drawable.default_profile_picture)
                        .into(avatarImg);
            }
        }
    }

    /**
     * Starts UCrop with a fixed 1:1 ratio and the bottom controls hidden. The crop result comes
     * back to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void openCropActivity(Uri sourceUri, Uri destinationUri) {
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.edit_photo_toolbar_color));
        options.setToolbarColor(getResources().getColor(R.color.edit_photo_toolbar_color));
        options.setActiveWidgetColor(getResources().getColor(R.color.tab_back_color));
        options.setHideBottomControls(true);
        options.setToolbarTitle("修改照片");
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(ProfileActivity.this);
    }

    /**
     * Dispatches clicks by view id. Tapping the avatar goes through the permission check first,
     * and both the gender text and its arrow open the same popup menu.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.avatar_img:
                requestPermissions();
                break;
            case R.id.save_btn:
                saveData();
                break;
            case R.id.send_code_txt:
                verifyNumber();
                break;
            case R.id.verify_txt:
                registerPhone();
                break;
            case R.id.gender_txt:
            case R.id.right_arrow_img3:
                genderMenu.show();
                break;

        }
    }

    /**
     * Passing results to EasyPermissions is what lets it call the granted or denied callbacks and
     * rerun the annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Needs both the camera and the storage permission before showing the picker. When either is
     * missing, a request is made and EasyPermissions calls this method again once both are
     * granted.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        String[] params = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, params)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required),
                    REQUEST_PERMISSION, params);
        } else {
            selectImage();
        }
    }

    /**
     * perms lists the permissions granted in this request, so the log line appears only when both
     * came through together.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker is opened by the annotated requestPermissions once camera and storage are both granted.
        if (perms.contains(Manifest.permission.CAMERA)
                && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("permissions_granted");
        }
    }

    /**
     * Only logs which permission was refused, checking the camera first; the avatar picker stays
     * closed.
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
