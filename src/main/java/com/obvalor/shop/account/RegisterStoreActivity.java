/*
 * Runs the form for registering a new store or editing the user's existing one, decided by whether
 * the cached profile lists any store. For an existing store, the detail is fetched and poured into
 * the form, and its gallery URLs are placed ahead of any newly picked photos in the shared image
 * grid. Image taps go through a permission check, a camera-or-gallery chooser and
 * onActivityResult, which routes each picked file by imgClick to the store photo, the license
 * photo or the grid. The chosen location arrives as an EventBus event, so the activity registers
 * in onCreate and unregisters in onDestroy. Submitting validates the form, uploads any new images
 * on a worker thread, then posts the register or change request and closes one second after
 * success.
 */
package com.obvalor.shop.account;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.PaiShopApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.CategoryDialogAdapter;
import com.obvalor.shop.account.adapter.ImageContainerAdapter;
import com.obvalor.shop.account.holder.ImageItemHolder;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.ImageModel;
import com.obvalor.shop.account.model.StoreRegisterModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.events.EBSelectedLocation;
import com.obvalor.shop.guide.loader.StoreLoader;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ItemListener;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.CategoryModel;
import com.obvalor.shop.location.ChooseLocationActivity;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;
import com.obvalor.shop.utils.ThemeUtils;
import com.obvalor.shop.utils.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RegisterStoreActivity extends BaseWithAnimActivity
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes that onActivityResult and the permission callbacks use to tell apart the
     * camera result, the gallery result and the permission request.
     */
    static final int REQUEST_CAMERA = 100;
    static final int REQUEST_GALLERY = 200;
    static final int REQUEST_PERMISSION = 300;

    protected ImageView navBgImg, storeImg, licenseImg;
    protected TextView titleTxt, sCatTxt, registerBtn,
            contactNameTxt, contactNumberTxt, expireTxt, yearPriceTxt, addressTxt, contactAlipayAddresTxt;
    protected ImageView catDropImg;
    protected PopupMenu categoryMenu;
    protected ScrollView scrollView;
    protected TextView startTxt, endTxt;
    protected ViewGroup addressDetailLay;
    protected EditText  addressEdit,detailEdit, sNameEdit;
    protected RecyclerView recyclerView;
    private ImageContainerAdapter adapter;
    /**
     * Backing list of the image grid: URL models of the loaded store first, then one model per
     * newly picked photo, capped at 6 entries by onClick and galleryIntent.
     */
    private List<ImageModel> adapterData;

    protected RadioGroup offlineRadios;
    protected RadioButton allowOffRadio, nallowOffRadio;

    protected RadioGroup businessRadios;
    protected RadioButton businessRadio, personRadio;

    private Dialog catDialog;

    private CategoryDialogAdapter catAdapter;
    private GridView catGrid;

    private List<CategoryModel> categories;
    /**
     * Category id sent to the server; 0 means nothing is chosen yet, which isValid rejects.
     */
    private long selectedCategory = 0;
    private String selectedAddress, selectedCity;

    /**
     * Nonzero defaults, so the coordinate check in isValid passes even before a location is
     * picked; the address and city checks still require a pick or a loaded store.
     */
    private double selectedLat = 39.92889, selectedLon = 116.38833;
    /**
     * Set once the user picks a time or a loaded store supplies both ends; isValid needs both to
     * be true.
     */
    private boolean selectedOpenTime = false, selectedCloseTime = false;
    private boolean allowedOffline = false;
    private boolean business = false;

    /**
     * Parallel lists for newly picked grid photos: file paths to upload and decoded previews,
     * appended in the same order, so deleteImg can remove the same index from both.
     */
    private List<String> selectedPhotos;
    private List<Bitmap> selectedBitmaps;
    /**
     * Local file paths of a newly chosen store or license photo; null means keep the image the
     * server already has.
     */
    private String selectedStoreImg, selectedLicenseImg;

    private HomeLoader homeLoader;

    private enum ImageClick {
        STORE, LICENSE, MULTI
    }

    /**
     * Which target the next picked image is for; set in onClick before the permission request and
     * read back in galleryIntent and onActivityResult.
     */
    private ImageClick imgClick;
    /**
     * Destination file of the last camera capture, created before the camera starts and checked
     * for existence when the result returns.
     */
    private File filePathImageCamera;

    /**
     * True when the cached profile already lists a store, which switches titles, validation rules
     * and the request sent between register and change.
     */
    private boolean hasStore;

    private ProfileLoader loader;
    private UserProfileModel user;
    private StoreLoader storeLoader;
    private StoreDetailModel store;

    private UploadUtil uploadUtil;

    private SweetAlertDialog dialog;
    /**
     * URLs the user deleted from the loaded store's gallery; they are sent to uploadUtil for
     * deletion only after the change request succeeds.
     */
    private List<String> removedUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_store);
        EventBusUtil.register(this);
        categories = new ArrayList<>();
        selectedPhotos = new ArrayList<>();
        selectedBitmaps = new ArrayList<>();
        removedUrls = new ArrayList<>();
        adapterData = new ArrayList<>();
        loader = new ProfileLoader(this);
        homeLoader = new HomeLoader(this);
        storeLoader = new StoreLoader(this);
        user = SharedPrefs.getMyProfile(this);

        // A non-empty store list in the cached profile means edit mode; loadRegister writes a
        // one-store list back after a successful registration, so the next launch opens in edit
        // mode.
        if(user.getStores().size() > 0){
            hasStore = true;
        }else{
            hasStore = false;
        }

        // initUI runs before both loads, because their callbacks write into the views and into the
        // adapter that it creates.
        initUI();
        // Categories and the store detail load independently; updateForm takes the category id and
        // name straight from the store, so it does not wait for the category list.
        loadCategories();
        if (hasStore) {
            loadMyStore();
        }

        uploadUtil = new UploadUtil(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forces the Chinese locale every time the activity starts.
        PaiShopApp.changeLang(this, "zh");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    private void initUI() {
        navBgImg = (ImageView) findViewById(R.id.back_img);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        registerBtn = (TextView) findViewById(R.id.register_btn);
        // hasStore is already set in onCreate, so the title and button text reflect edit or create
        // mode.
        if(hasStore){
            titleTxt.setText(R.string.my_store);
            registerBtn.setText(R.string.update_my_store);
        }else{
            titleTxt.setText(R.string.new_store_enter);
            registerBtn.setText(R.string.add_new_store);
        }
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // store name
        sNameEdit = (EditText) findViewById(R.id.store_name_txt);

        // store category
        sCatTxt = (TextView) findViewById(R.id.store_category_txt);
        sCatTxt.setOnClickListener(this);
        catDropImg = (ImageView) findViewById(R.id.down_img1);
        catDropImg.setOnClickListener(this);

        // contact information
        contactNameTxt = (TextView) findViewById(R.id.contact_name_edit);
        contactAlipayAddresTxt = (TextView) findViewById(R.id.contact_alipay_addres_edit);
        contactNumberTxt = (TextView) findViewById(R.id.contact_number_edit);

        // address information
        addressTxt = (TextView) findViewById(R.id.address_txt);
        addressTxt.setOnClickListener(this);
        addressDetailLay = (ViewGroup) findViewById(R.id.address_detail_lay);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        findViewById(R.id.down_img2).setOnClickListener(this);

        // opening time information
        startTxt = (TextView) findViewById(R.id.start_txt);
        startTxt.setOnClickListener(this);
        findViewById(R.id.start_drop_img).setOnClickListener(this);
        endTxt = (TextView) findViewById(R.id.end_txt);
        endTxt.setOnClickListener(this);
        findViewById(R.id.end_drop_img).setOnClickListener(this);

        detailEdit = (EditText) findViewById(R.id.detail_edit);

        // store photos
        storeImg = (ImageView) findViewById(R.id.store_img);
        storeImg.setOnClickListener(this);
        findViewById(R.id.store_img_lay).setOnClickListener(this);

        // license photos
        licenseImg = (ImageView) findViewById(R.id.store_license_img);
        licenseImg.setOnClickListener(this);
        findViewById(R.id.store_license_img_lay).setOnClickListener(this);

        // year service price
        yearPriceTxt = (TextView) findViewById(R.id.year_price_txt);

        // expire information
        expireTxt = (TextView) findViewById(R.id.expire_txt);

        findViewById(R.id.add_img).setOnClickListener(this);

        // register button
        findViewById(R.id.register_btn).setOnClickListener(this);

        // category menu
        categoryMenu = new PopupMenu(this, catDropImg);
        categoryMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Logger.d("selected_category=" + item.getItemId());
                sCatTxt.setText(item.getTitle());
                for (int i = 0; i < categories.size(); i++) {
                    if (item.getTitle().toString().equals(categories.get(i).getName())) {
                        selectedCategory = categories.get(i).getId();
                        break;
                    }
                }
                return true;
            }
        });

        // Prefills the contact fields from the cached profile; updateForm later overwrites them
        // with the store's own data when editing.
        UserProfileModel profile = SharedPrefs.getMyProfile(this);
        if (profile != null) {
            contactNameTxt.setText(StringUtil.getNameFromUserInfo(profile));
            // The phone may come back as the literal text "null", which is skipped as well as a
            // real null.
            if(null != profile.getPhone_number() && !profile.getPhone_number().equals("null")){
                contactNumberTxt.setText(profile.getPhone_number());
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        ImageItemHolder.ClickListener listener = new ImageItemHolder.ClickListener() {
            @Override
            public void addImg(int type) {
                Logger.d("add option clicked!");
            }

            @Override
            public void deleteImg(int position) {
                // url images of the loaded store come first, newly picked photos after them
                if (position < (store != null ? store.getImages().size() : 0)) {
                    if (store != null) {
                        List<String> imageUrls = store.getImages();
                        if (imageUrls.size() > 0) {
                            removedUrls.add(imageUrls.get(position));
                            imageUrls.remove(position);
                            store.setImages(imageUrls);
                        }
                    }
                } else {
                    // Grid positions past the store URLs map to the new-photo lists. Example: with
                    // 2 store URLs and 1 picked photo, deleting position 2 gives bitmapPosition 0.
                    int bitmapPosition = position - (store != null ? store.getImages().size() : 0);
                    Logger.d("bitmap_index=" + bitmapPosition);
                    selectedBitmaps.remove(bitmapPosition);
                    selectedPhotos.remove(bitmapPosition);
                }
                Logger.d("removed_index=" + position);
                Logger.d("removed_urls= "+ String.valueOf(removedUrls)+"\nsize="+removedUrls.size());
                // The grid entry is removed last, after the index math above that relies on the
                // store's current image count.
                adapterData.remove(position);
                adapter.notifyDataSetChanged();
            }
        };

        adapter = new ImageContainerAdapter(this, adapterData, listener);

        recyclerView.setAdapter(adapter);

        offlineRadios = (RadioGroup) findViewById(R.id.offline_radio_group);
        allowOffRadio = (RadioButton) findViewById(R.id.allow_radio);
        nallowOffRadio = (RadioButton) findViewById(R.id.not_allow_radio);
        // Keeps allowedOffline in step with the radio selection; any choice other than the allow
        // button means false.
        offlineRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.allow_radio) {
                    allowedOffline = true;
                } else {
                    allowedOffline = false;
                }
            }
        });

        // person or business
        businessRadios = (RadioGroup) findViewById(R.id.business_radio_group);
        businessRadio = (RadioButton) findViewById(R.id.business_radio);
        personRadio = (RadioButton) findViewById(R.id.personal_radio);
        // Keeps business in step with the radio selection; any choice other than the business
        // button means false.
        businessRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.business_radio) {
                    business = true;
                } else {
                    business = false;
                }
            }
        });

        setTheme();
    }

    private void setTheme() {
        ThemeUtils.changeThemeColors(this, navBgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, registerBtn, ThemeUtils.TYPE.BUTTON);
    }

    private void updateForm() {
        // The store detail may fail to parse or load, leaving store null; the form then stays at
        // its defaults.
        if(null == store)
            return;
        // store name
        sNameEdit.setText(store.getStoreName());

        // category
        selectedCategory = store.getCategory().getId();
        sCatTxt.setText(store.getCategory().getName());

        // contact information
        if(null == store.getUser().getName()||
                store.getUser().getName().isEmpty() ||
                store.getUser().getName().equals("null")){
            contactNameTxt.setText(StringUtil.getNameFromPhone(store.getUser().getPhone_number()));
        }else{
            contactNameTxt.setText(store.getUser().getName());
        }
        // The literal text "null" from the server is not shown as a phone number.
        if(!store.getPhoneNumber().equals("null")){
            contactNumberTxt.setText(store.getPhoneNumber());
        }

        // address information
        selectedCity = store.getArea().getName();
        // Filling selectedAddress and selectedCity from the store lets isValid pass without
        // picking a location again.
        selectedAddress = store.getAddressName();
        addressTxt.setText(store.getAddressName());

        // alipay address
        contactAlipayAddresTxt.setText(store.getAlipayAddress());

        // lat & lon
        selectedLat = store.getLatitude();
        selectedLon = store.getLongitude();

        // opening time information
        String times[] = store.getOpenTime().split("~");
        if(times.length > 1){
            startTxt.setText(times[0]);
            endTxt.setText(times[1]);
            selectedOpenTime = true;
            selectedCloseTime = true;
        }

        // detail information
        detailEdit.setText(store.getIntroduction());

        // allow offline
        allowedOffline = store.isOffline();
        if(store.isOffline()){
            allowOffRadio.setChecked(true);
            nallowOffRadio.setChecked(false);
        }else{
            allowOffRadio.setChecked(false);
            nallowOffRadio.setChecked(true);
        }

        // person or business
        business = store.isBusiness();
        if(store.isBusiness()){
            businessRadio.setChecked(true);
            personRadio.setChecked(false);
        }else{
            businessRadio.setChecked(false);
            personRadio.setChecked(true);
        }

        // images
        GlideApp.with(this)
                .load("" + store.getStoreImage())
                .placeholder(R.drawable.white_background_with_gray_border)
                .error(R.drawable.white_background_with_gray_border)
                .into(storeImg);
        GlideApp.with(this)
                .load("" + store.getLicenseImage())
                .placeholder(R.drawable.white_background_with_gray_border)
                .error(R.drawable.white_background_with_gray_border)
                .into(licenseImg);

        // Each gallery URL becomes a grid model placed before any photos picked later, matching
        // the index split that deleteImg relies on.
        List<String> urlImages = store.getImages();
        List<ImageModel> imgModels = new ArrayList<>();
        for (String url : urlImages) {
            ImageModel model = new ImageModel();
            model.setType(1);
            model.setImgPath(url);
            imgModels.add(model);
        }
        adapterData.addAll(imgModels);
        adapter.notifyDataSetChanged();

    }

    private void openCatDialog() {
        // A new dialog and adapter are built on each open, so they always show the current
        // categories and selected id.
        catDialog = new Dialog(this);
        catDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        catDialog.setContentView(R.layout.dialog_category_menu);

        catGrid = (GridView) catDialog.findViewById(R.id.grid_view);
        ItemListener listener = new ItemListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes categories, the same list that was handed to the adapter.
                selectedCategory = categories.get(position).getId();
                sCatTxt.setText(categories.get(position).getName());
                catDialog.cancel();
            }
        };
        catAdapter = new CategoryDialogAdapter(this, categories, selectedCategory, listener);
        catGrid.setAdapter(catAdapter);

        catDialog.show();
    }

    private void loadCategories() {
        homeLoader.getCategory(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                try {
                    // Categories are appended, not replaced; a parse failure leaves the list as it
                    // was and is only printed.
                    categories.addAll(CategoryModel.parseArray(jsonData));
                    setCategoryMenu();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Logger.e("error=" + errMsg);
            }
        });
    }

    private void loadMyStore() {
        // Only the first store in the profile is loaded and edited.
        storeLoader.getStoreDetail(user.getStores().get(0).getStoreId(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                try {
                    // The detail sits under the "store" key; updateForm then fills the form and
                    // appends the store's URLs to the grid.
                    store = StoreDetailModel.parseJSON(jsonData.optJSONObject("store"));
                    updateForm();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Logger.e("error=" + errMsg);
            }
        });
    }

    /* request api to add a new store. */
    private void loadRegister(final StoreRegisterModel data) {
        loader.registerStore1(data, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                // Only the new store id, taken from the "store" field, is kept; it is saved to the
                // profile so later screens see that the user now has a store.
                StoreDetailModel model = new StoreDetailModel();
                model.setStoreId(jsonData.optLong("store"));
                List<StoreDetailModel> stores = new ArrayList<>(); stores.add(model);
                user.setStores(stores);
                SharedPrefs.setMyProfile(getApplicationContext(), user);
                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                // The success state stays visible for 1000 ms before the dialog closes and the
                // activity finishes.
                registerBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        RegisterStoreActivity.this.finish();
                    }
                },1000);
            }

            @Override
            public void onFailure(String errMsg) {
                dialog.setTitleText(getResources().getString(R.string.fail))
                        .setContentText(errMsg)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                // registerStore disabled the button before sending, so a failure enables it again
                // while the dialog shows the error.
                registerBtn.setClickable(true);
            }
        });
    }

    /* request api to change an existed store. */
    private void loadChangeStore(final StoreRegisterModel data){
        loader.changeStore1(data, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                registerBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        RegisterStoreActivity.this.finish();
                    }
                },1000);

                // delete removed images
                uploadUtil.deleteImages(removedUrls);
            }

            @Override
            public void onFailure(String errMsg) {
                dialog.setTitleText(getResources().getString(R.string.fail))
                        .setContentText(errMsg)
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                // Enables the button again so the user can retry after the error.
                registerBtn.setClickable(true);
            }
        });
    }

    private void setCategoryMenu() {
        for (int i = 0; i < categories.size(); i++) {
            categoryMenu.getMenu().add(categories.get(i).getName());
        }
    }

    private void showStartTimePicker() {
        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startTxt.setText(getTimeStr(hourOfDay, minute));
                selectedOpenTime = true;
            }
        };

        // Opens at 00:00 in 24-hour mode; the listener formats the choice and marks the start time
        // as picked.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, timePickerListener, 0, 0, true);
        timePickerDialog.show();
    }

    private void showEndTimePicker() {
        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endTxt.setText(getTimeStr(hourOfDay, minute));
                selectedCloseTime = true;
            }
        };

        // Same as the start picker, but writes endTxt and sets selectedCloseTime.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, timePickerListener, 0, 0, true);
        timePickerDialog.show();
    }

    /**
     * Zero-pads both parts to two digits, e.g. 9 and 5 give "09:05" and 14 and 30 give "14:30".
     */
    private String getTimeStr(int hrs, int mins) {
        String hrsStr, minStr;
        hrsStr = (hrs < 10)? "0"+hrs : ""+hrs;
        minStr = (mins < 10)? "0"+mins : ""+mins;
        return hrsStr+":"+minStr;
    }

    private void selectImage(){
        // The first entry opens the camera and the second opens the gallery; onClick compares the
        // chosen label against these same strings.
        final CharSequence[] items = { "拍 照", "相 册" };
        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterStoreActivity.this);
        builder.setTitle("修改头像");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("拍 照")){
                    cameraIntent();
                } else if (items[item].equals("相 册")){
                    galleryIntent();
                }
            }
        });
        builder.show();
    }

    private void cameraIntent(){
        // A timestamped name keeps each capture in a new file in the public Pictures folder.
        String dateString = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dateString+"camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared in the app manifest; the camera app
        // writes the photo to this content URI.
        Uri fileUri = FileProvider.getUriForFile(this,
                "com.obvalor.shop.provider",filePathImageCamera);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void galleryIntent(){
        // The grid allows at most 6 images, so a grid pick takes only the free slots, e.g. 4
        // current entries allow 2 more; store and license picks take 1.
        int maxSelection = (imgClick == ImageClick.MULTI) ? (6 - adapterData.size()) : 1;
        GalleryConfig config = new GalleryConfig.Build()
                .limitPickPhoto(maxSelection)
                .build();
        GalleryActivity.openActivity(this, REQUEST_GALLERY, config);
    }

    /**
     * Decodes each file into a preview, adds it to selectedBitmaps and the grid, and scrolls down
     * to show it; the caller has already added the paths to selectedPhotos.
     */
    private void setImages(final List<String> filePaths) {
        List<Bitmap> bitmaps = new ArrayList<>();
        List<ImageModel> imgModels = new ArrayList<>();

        for (int i = 0; i < filePaths.size(); i++) {

            // convert to bitmaps
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
            // Sample size 4 decodes at a quarter of each dimension, e.g. 4000x3000 becomes
            // 1000x750, and ARGB_4444 halves the bytes per pixel against ARGB_8888.
            bitmapOptions.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(filePaths.get(i), bitmapOptions);
            bitmaps.add(bitmap);

            // image model for the adapter
            ImageModel model = new ImageModel();
            model.setType(1);
            model.setBitmap(bitmap);
            imgModels.add(model);

        }
        selectedBitmaps.addAll(bitmaps);

        adapterData.addAll(imgModels);
        adapter.notifyDataSetChanged();
        // Posting defers the scroll until after the next layout, so it reaches the bottom after
        // the grid has grown.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("activity_result=" + requestCode);
        // A cancelled camera or gallery leaves every selection unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
        bitmapOptions.inSampleSize = 4;
        if (requestCode == REQUEST_CAMERA) {
            // In case of capture image from camera
            if (null != filePathImageCamera && filePathImageCamera.exists()) {
                // A grid photo gets its path added here, before setImages adds the preview,
                // keeping both lists at the same indexes.
                if (imgClick == ImageClick.MULTI) {
                    selectedPhotos.add(filePathImageCamera.getAbsolutePath());

                    List<String> arr = new ArrayList<>();
                    arr.add(filePathImageCamera.getAbsolutePath());
                    setImages(arr);
                } else if (imgClick == ImageClick.STORE) {
                    selectedStoreImg = filePathImageCamera.getAbsolutePath();
                    Logger.d("store_img=" + selectedStoreImg);
                    bitmap = BitmapFactory.decodeFile(selectedStoreImg, bitmapOptions);
                    GlideApp.with(this).load(bitmap).into(storeImg);
                } else {
                    selectedLicenseImg = filePathImageCamera.getAbsolutePath();
                    Logger.d("license_img=" + selectedLicenseImg);
                    bitmap = BitmapFactory.decodeFile(selectedLicenseImg, bitmapOptions);
                    GlideApp.with(this).load(bitmap).into(licenseImg);
                }
            }
        } else if (requestCode == REQUEST_GALLERY) {

            // The gallery returns the chosen file paths as a list under the "PHOTOS" extra; an
            // empty list changes nothing.
            List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
            if (photos.size() > 0) {
                if (imgClick == ImageClick.MULTI) {
                    selectedPhotos.addAll(photos);

                    Logger.d("selected_count=" + photos.size());
                    setImages(photos);
                } else if (imgClick == ImageClick.STORE) {
                    selectedStoreImg = photos.get(0);
                    bitmap = BitmapFactory.decodeFile(selectedStoreImg, bitmapOptions);
                    GlideApp.with(this).load(bitmap).into(storeImg);
                } else {
                    selectedLicenseImg = photos.get(0);
                    bitmap = BitmapFactory.decodeFile(selectedLicenseImg, bitmapOptions);
                    GlideApp.with(this).load(bitmap).into(licenseImg);
                }
            }

        }
    }

    private void selectAddress() {
        // The chosen location comes back through the EventBus subscriber onSelectedLocation, not
        // through onActivityResult.
        startActivity(new Intent(this, ChooseLocationActivity.class));
    }

    /**
     * Builds the request from the form and the uploaded image references, then sends it on the UI
     * thread. It is called from the upload thread after an upload, or directly from registerStore
     * when no new images exist.
     */
    private void postStoreData(String storeImg, String licenseImg, List<String> images) {
        final StoreRegisterModel model = new StoreRegisterModel(); // 封装注册信息实体类
        if(hasStore){
            model.setId(store.getStoreId());
        }
        // 店铺名称
        model.setName(sNameEdit.getText().toString());
        // 店铺类别
        model.setCategory_id(selectedCategory);
        // 联系人姓名
        model.setUser_name(contactNameTxt.getText().toString());
        // alipay address
        model.setAlipay_address(contactAlipayAddresTxt.getText().toString());
        // 联系人电话
        model.setPhone_number(contactNumberTxt.getText().toString());
        // 详细地址
        String addressDetail = addressEdit.getText().toString();
        // The typed detail is appended to the picked address. For "Main St" and "Room 5" the
        // request gets "Main St, Room 5"; with no detail, just "Main St".
        model.setAddress(addressDetail.isEmpty() ? selectedAddress : String.format(Locale.CHINA,"%s, %s",
                selectedAddress, addressDetail));

        model.setCity(selectedCity);

        // 经纬度
        model.setLatitude(selectedLat);
        model.setLongitude(selectedLon);

        // 营业时间
        model.setOpen_time(startTxt.getText().toString());
        model.setClose_time(endTxt.getText().toString());

        // 详细描述
        model.setIntroduction(detailEdit.getText().toString());

        model.setIntroduction(detailEdit.getText().toString());
        // allow offline payment
        model.setOffline(allowedOffline);

        // person/business
        model.setBusiness(business);

        // 店铺图片 & 营业执照
        if(null == storeImg && store != null)
            model.setStore_image(store.getStoreImage());
        else
            model.setStore_image(storeImg);

        if(null == licenseImg && store != null)
            model.setLicense_image(store.getLicenseImage());
        else
            model.setLicense_image(licenseImg);

        // When editing, the kept old URLs (without any the user deleted) come first and the newly
        // uploaded ones follow.
        if(hasStore){
            // prepare store images
            List<String> oldStoreImages = new ArrayList<>(store.getImages());
            oldStoreImages.addAll(images);
            model.setStore_images(oldStoreImages);
            // runOnUiThread posts the call when it is made from the upload thread and runs it at
            // once when already on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadChangeStore(model);
                }
            });
        }else{
            // 店铺精致图片
            model.setStore_images(images);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRegister(model);
                }
            });
        }
    }

    /* register store button function: preparing store images */
    private void registerStore() {
        if (isValid()) {
            // The button stays disabled while the request is in flight; only the failure paths
            // enable it again.
            registerBtn.setClickable(false);
            dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
            dialog.setCancelable(false);
            dialog.show();

            // With nothing new to upload, the loaded store's images are reused and no upload
            // thread is started.
            if(selectedStoreImg == null && selectedLicenseImg == null &&
                    selectedPhotos.size() <= 0) {
                postStoreData(store.getStoreImage(), store.getLicenseImage(), new ArrayList<String>());
            }else {
                // The upload runs off the UI thread; its success callback goes straight to
                // postStoreData, which switches back to the UI thread for the request.
                new Thread(new Runnable() {
                    @Override public void run() {
                        uploadUtil.uploadStoreImages(selectedStoreImg, selectedLicenseImg,
                            selectedPhotos, new UploadUtil.StoreImagesListener() {
                                @Override public void onSuccess(String storeImg,String licenseImg,
                                                            List<String> images) {
                                Logger.d("upload_success--------count=" + images.size());
                                Logger.e("storeImg=" + storeImg);
                                Logger.e("licenseImg=" + licenseImg);
                                postStoreData(storeImg, licenseImg, images);
                            }

                            @Override public void onFailure(final String errMsg) {
                                // The failure callback runs on the upload thread, so the dialog
                                // and button are updated through runOnUiThread.
                                RegisterStoreActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setTitleText(getResources().getString(R.string.fail))
                                                .setContentText(errMsg)
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        registerBtn.setClickable(true);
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
     * Checks the fields in form order and shows a toast for the first missing one only; store and
     * license photos are required only for a new store, because an existing store keeps its server
     * images.
     */
    private boolean isValid() {
        if (sNameEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_store_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedCategory == 0) {
            Toast.makeText(this, R.string.select_product_category, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (contactNameTxt.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_contact_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (contactAlipayAddresTxt.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_alipay_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (contactNumberTxt.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_contact_phone, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedAddress == null || selectedAddress.isEmpty() ||
                selectedCity == null || selectedCity.isEmpty() ) {
            Toast.makeText(this, R.string.input_address_detail, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Zero coordinates are rejected with the same message as a missing address.
        if (selectedLon == 0 || selectedLat == 0) {
            Toast.makeText(this, R.string.input_address_detail, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!selectedOpenTime || !selectedCloseTime) {
            Toast.makeText(this, R.string.select_opening_time, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (detailEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_store_detail, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!hasStore && selectedStoreImg == null) {
            Toast.makeText(this, R.string.upload_store_photo, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!hasStore && selectedLicenseImg == null) {
            Toast.makeText(this, R.string.upload_store_license, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.down_img1:
            case R.id.store_category_txt:
                openCatDialog();
                break;
            case R.id.start_txt:
            case R.id.start_drop_img:
                showStartTimePicker();
                break;
            case R.id.end_txt:
            case R.id.end_drop_img:
                showEndTimePicker();
                break;
            case R.id.address_txt:
            case R.id.down_img2:
                selectAddress();
                break;
            case R.id.store_img:
            case R.id.store_img_lay:
                imgClick = ImageClick.STORE;
                requestPermissions();
                break;
            case R.id.store_license_img:
            case R.id.store_license_img_lay:
                imgClick = ImageClick.LICENSE;
                requestPermissions();
                break;
            case R.id.add_img:
                // The add button opens the picker only while the grid has fewer than 6 entries.
                if (adapterData.size() < 6) {
                    imgClick = ImageClick.MULTI;
                    requestPermissions();
                } else {
                    Toast.makeText(this, R.string.store_image_maximum, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.register_btn:
                registerStore();
                break;
        }
    }

    // requesting permissions function
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // with annotation to supply a code identifying this permission request.
    // When the request is granted or denied, that code will be passed along in the permissions granted or denied callbacks.
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        // Both permissions are required even for the gallery, because the chooser offers the
        // camera as well.
        String[] perms = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Permission are denied
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required), REQUEST_PERMISSION, perms);
        } else {
            // Permission are granted
            selectImage();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // When both CAMERA and storage are granted, the annotated requestPermissions runs again
        // and shows the picker, so nothing more is done here.
    }

    /**
     * A denial only logs; no picker opens and imgClick keeps its last value.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Check if CAMERA perm is denied
        if (perms.contains(Manifest.permission.CAMERA))
            Logger.d("You need CAMERA permission for uploading photo");
        else if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            Logger.d("You need this READ_EXTERNAL_STORAGE for uploading photo");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedLocation(EBSelectedLocation selectedLocation) {
        // Showing the detail layout lets the user type an extra address line, which postStoreData
        // appends to the picked address.
        addressTxt.setText(selectedLocation.address);
        addressDetailLay.setVisibility(View.VISIBLE);
        selectedAddress = selectedLocation.address;
        selectedCity = selectedLocation.city;
        selectedLat = selectedLocation.latitude;
        selectedLon = selectedLocation.longitude;
    }

}
