/*
 * Runs a form screen that creates a new product listing or edits an existing one. onCreate builds
 * the views, starts async loads of categories and the user's stores, and fills the form when a
 * product arrives in the extras. Picked photos are kept as file paths plus downscaled bitmaps in
 * parallel lists that feed three horizontal image lists. Release validates the form, uploads the
 * QR image and product photos on a worker thread, then sends a create request when productId is 0
 * or a change request otherwise. City choices arrive as EventBus events, and a successful edit
 * posts a changed-product event.
 */
package com.obvalor.shop.account;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.obvalor.shop.Base.BaseWithAnimActivity;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.PaiShopApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.adapter.ImageContainerAdapter;
import com.obvalor.shop.account.holder.ImageItemHolder;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.ImageModel;
import com.obvalor.shop.account.model.ProductRegisterModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.alert.SweetAlertDialog;
import com.obvalor.shop.events.EBChangedProduct;
import com.obvalor.shop.events.EBSelectedArea;
import com.obvalor.shop.guide.model.StoreDetailModel;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.CategoryModel;
import com.obvalor.shop.home.model.ProductModel;
import com.obvalor.shop.home.model.SettingModel;
import com.obvalor.shop.location.ProvinceListActivity;
import com.obvalor.shop.utils.DateUtil;
import com.obvalor.shop.utils.EventBusUtil;
import com.obvalor.shop.utils.ReturnUtil;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.ThemeUtils;
import com.obvalor.shop.utils.UploadUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * One onClick dispatches every tap by view id, the EasyPermissions callbacks gate the camera and
 * gallery chooser, and onDateSet receives the expiry date from showDatePicker.
 */
public class RegisterProductActivity extends BaseWithAnimActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, DatePickerDialog.OnDateSetListener {

    /**
     * onActivityResult uses these three codes to tell a camera photo, a camera video and a gallery
     * pick apart.
     */
    static final int REQUEST_PHOTO_CAMERA = 100;
    static final int REQUEST_VIDEO_CAMERA = 200;
    static final int REQUEST_GALLERY = 300;
    /**
     * Ties the EasyPermissions request to the annotated requestPermissions, so that method runs
     * again once the permissions are granted.
     */
    static final int REQUEST_PERMISSION = 400;

    /**
     * Sent as the "from" extra to ProvinceListActivity and compared in onSelectedCity, so this
     * form ignores area events tagged for other screens.
     */
    public static final String REGISTER_PRODUCT = "REGISTER_PRODUCT";

    protected TextView titleTxt;
    protected ImageView bgImg;
    protected ToggleButton toggleDelivery;
    protected ToggleButton toggleRefund;
    protected ToggleButton toggleRefundWeek;
    protected CheckBox toggleAll;
    protected CheckBox toggleRecent;
    protected CheckBox toggleActive;
    protected TextView sNameTxt;
    protected TextView cityTxt;
    protected TextView categoryTxt;
    protected TextView subCategoryTxt;
    protected ImageView cityImg;
    protected TextView timeTxt;
    /**
     * Anchors of the store, category and subcategory popup menus, in that order.
     */
    protected ImageView dropImg1, dropImg2, dropImg14;
    protected ImageView addImg;
    protected LinearLayout addProductImgLay;

    protected EditText pNameEdit;
    protected EditText pDetailEdit;
    protected EditText priceEdit;
    protected EditText countEdit;

    protected TextView releaseBtn;
    protected LinearLayout imageContainer;
    protected SwitchCompat switchBtn;

    private PopupMenu storeMenu;
    private PopupMenu categoryMenu;
    private PopupMenu subCategoryMenu;

    private List<StoreDetailModel> stores;
    private List<CategoryModel> categories;
    private List<CategoryModel> subCategories;
    /**
     * Local paths of newly picked product photos. selectedBitmaps holds their previews at the same
     * indexes, and deleteImg removes from both by one index, so the two lists must grow and shrink
     * together.
     */
    private List<String> selectedPhotos;
    private List<Bitmap> selectedBitmaps;
    /**
     * Paths for the regular image list, kept index-aligned with selectedRegularBitmaps and
     * regularAdapterData.
     */
    private List<String> selectedRegularPhotos;
    private List<Bitmap> selectedRegularBitmaps;
    /**
     * Paths for the general image list, kept index-aligned with selectedGeneralBitmaps and
     * generalAdapterData.
     */
    private List<String> selectedGeneralPhotos;
    private List<Bitmap> selectedGeneralBitmaps;
    /**
     * Hosted image URLs deleted while editing. They are sent with the change request and removed
     * through uploadUtil only after that request succeeds.
     */
    private List<String> removedUrls;

    /**
     * A productId of 0 selects the create path in registerProduct; any other value selects the
     * change path.
     */
    private long productId = 0;
    /**
     * The index of the edited product in the caller's list, returned in EBChangedProduct.
     */
    private int position = 0;

    /**
     * For each of these ids, 0 means nothing is chosen. isValid rejects a 0 store (when hasStore
     * is set) and a 0 category.
     */
    private long selectedStore = 0;
    private long selectedCategory = 0;
    private long selectedSubCategory = 0;

    /**
     * dateStr is empty when there is no expiry. expirable is the string flag "0" or "1", and
     * dateStr is sent only when the flag is "1".
     */
    private String dateStr = "";
    private String expirable = "0";
    /**
     * The area id taken from an EBSelectedArea event or from the product. It is sent and checked
     * only when hasStore is false.
     */
    private int selectedCity = 0;
    /**
     * 1 or 2, set by the two currency checkboxes. A value of 1 also shows piContainer.
     */
    private int currency = 1;
    /**
     * Filled from the restitution_rate field of the stores response and logged by the ratio
     * listener.
     */
    private double releaseRatio = 0;
    /**
     * Set in initUI from the size of the profile's store list. It chooses between the store and
     * city rows and decides which id registerProduct sends.
     */
    private boolean hasStore = false;
    /**
     * Caps per image list. galleryIntent passes each cap minus the current count to the picker,
     * and onClick also checks the product cap before opening the chooser.
     */
    private int imgMaxCount = 6;
    private int imgRegularMaxCount = 100;
    private int imgGeneralMaxCount = 15;

    private ProductModel product;
    private UserProfileModel user;
    private ProfileLoader loader;
    private HomeLoader homeLoader;
    private SweetAlertDialog dialog;
    /**
     * Kept as fields so onActivityResult can find the file the camera wrote after the camera
     * activity returns.
     */
    private File filePathImageCamera, filePathVideoCamera;

    protected RelativeLayout video_lay;
    protected ImageView video_thumb_img;
    /**
     * The path of the chosen main video, taken from the camera file or the gallery's VIDEOS extra.
     */
    private String selectedMainVideoImg;

    /**
     * selectedMainImg is the single main-image path. selectedQrImg is the local QR path, and when
     * it is non-null releaseProduct takes the upload path.
     */
    private String selectedMainImg;
    private String selectedQrImg;

    protected ImageView add_main_img;
    protected LinearLayout add_main_img_lay;
    protected LinearLayout add_main_video_lay;

    protected RecyclerView recyclerView1;
    /**
     * Hosted-URL items added by setImageFromUrls come first, then new bitmap items. deleteImg
     * depends on this order when it maps a position to selectedBitmaps.
     */
    private List<ImageModel> adapterData;
    private ImageContainerAdapter adapter1;

    protected RecyclerView recyclerView2;
    private List<ImageModel> regularAdapterData;
    private ImageContainerAdapter adapter2;

    protected RecyclerView recyclerView3;
    private List<ImageModel> generalAdapterData;
    private ImageContainerAdapter adapter3;

    protected LinearLayout piContainer;
    protected CheckBox piCheck;
    protected CheckBox yuanCheck;

    protected LinearLayout qrV;
    protected ImageView qrImg;
    protected LinearLayout add_regular_img_lay;
    protected LinearLayout add_general_img_lay;

    protected ScrollView scrollView;
    private DatePickerDialog datePickerDialog;

    private UploadUtil uploadUtil;
    protected LinearLayout qrContainer;

    /**
     * The target of the pending pick. onClick sets it before requestPermissions, and selectImage,
     * galleryIntent and onActivityResult read it to decide what to launch and where the result
     * goes.
     */
    private ImageClick imgClick;

    protected TextView returnPeriodTxt;
    protected TextView storeMonthTxt;
    protected TextView buyeMonthTxt;
    protected ImageView minusImg;
    protected ImageView plusImg;
    protected SeekBar ratioSeek;
    protected TextView ratioTxt;
    protected TextView selectImgTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_product);

        // Registered here so area selections from ProvinceListActivity reach onSelectedCity.
        // onDestroy unregisters it.
        EventBusUtil.register(this);

        // Created before initUI and the loaders, so adapter callbacks and network callbacks that
        // touch these lists never see null.
        selectedPhotos = new ArrayList<>();
        selectedBitmaps = new ArrayList<>();
        selectedRegularPhotos = new ArrayList<>();
        selectedRegularBitmaps = new ArrayList<>();
        selectedGeneralPhotos = new ArrayList<>();
        selectedGeneralBitmaps = new ArrayList<>();
        categories = new ArrayList<>();
        subCategories = new ArrayList<>();
        stores = new ArrayList<>();
        removedUrls = new ArrayList<>();
        initUI();

        // The loaders are created after initUI because their callbacks write to views and menus
        // that initUI builds.
        loader = new ProfileLoader(this);
        homeLoader = new HomeLoader(this);
        loadCategories();
        loadMyStores();

        // Optional extras are product_id, position and a parcelled product. getLong and getInt
        // return 0 when a key is missing, which leaves productId on the create path.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            productId = bundle.getLong("product_id");
            position = bundle.getInt("position");

            Logger.d("productId===" + productId);

            Gson gson = new Gson();
            product = bundle.getParcelable("product");

            // The form is prefilled only from the parcelled product. Without one the fields stay
            // blank even if product_id is set.
            if (product != null) {
                updateForm();
            }
        }

        // Used only when the product is released, to upload files and to delete removed URLs.
        uploadUtil = new UploadUtil(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("on_resume---");
        // Forces the Chinese locale each time the screen comes back to the front.
        PaiShopApp.changeLang(this, "zh");

        // Unchecking the switch fires its listener, which hides the date and resets expirable, so
        // the switch agrees with an empty dateStr.
        if (dateStr.isEmpty()) {
            switchBtn.setChecked(false);
        }
    }

    private void initUI() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(R.string.register_product);
        // The right header button is not used on this screen, so it is hidden.
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        bgImg = (ImageView) findViewById(R.id.back_img);

        toggleDelivery = (ToggleButton) findViewById(R.id.toggle_delivery);
        toggleRefund = (ToggleButton) findViewById(R.id.toggle_refund);
        toggleRefundWeek = (ToggleButton) findViewById(R.id.toggle_refund_week);
        // These three checkboxes map to the property flags sent in registerProduct: all, recent
        // and active.
        toggleAll = (CheckBox) findViewById(R.id.home_check);
        toggleRecent = (CheckBox) findViewById(R.id.new_check);
        toggleActive = (CheckBox) findViewById(R.id.event_check);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        cityTxt = (TextView) findViewById(R.id.city_name_txt);
        cityImg = (ImageView) findViewById(R.id.down_img0);
        sNameTxt = (TextView) findViewById(R.id.store_name_txt);

        categoryTxt = (TextView) findViewById(R.id.product_category_txt);
        categoryTxt.setOnClickListener(this);
        subCategoryTxt = (TextView) findViewById(R.id.product_sub_category_txt);
        subCategoryTxt.setOnClickListener(this);
        timeTxt = (TextView) findViewById(R.id.endtime_txt);

        dropImg1 = (ImageView) findViewById(R.id.down_img1);
        dropImg2 = (ImageView) findViewById(R.id.down_img2);
        dropImg14 = (ImageView) findViewById(R.id.down_img14);
        addImg = (ImageView) findViewById(R.id.add_img);
        qrImg = (ImageView) findViewById(R.id.qr_img);

        pNameEdit = (EditText) findViewById(R.id.product_name_edit);
        pDetailEdit = (EditText) findViewById(R.id.detail_edit);
        priceEdit = (EditText) findViewById(R.id.price_edit);
        countEdit = (EditText) findViewById(R.id.remain_count_edit);

        imageContainer = (LinearLayout) findViewById(R.id.image_container);
        releaseBtn = (TextView) findViewById(R.id.release_btn);
        switchBtn = (SwitchCompat) findViewById(R.id.date_switch);
        // Checking the switch fills in today's date, shows it and sets expirable to "1".
        // Unchecking hides the date and clears both values. If the date conversion throws, dateStr
        // and expirable keep their old values.
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DATE);

                        // Calendar months are zero-based, so 1 is added. For example, a MONTH of 0
                        // (January) becomes 1.
                        dateStr = DateUtil.getDateStringFromYMD(year, month + 1, day);
                        Logger.d("date=" + dateStr);

                        timeTxt.setVisibility(View.VISIBLE);
                        timeTxt.setText(dateStr);
                        expirable = "1";

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    timeTxt.setVisibility(View.GONE);
                    expirable = "0";
                    dateStr = "";
                }
            }
        });

        cityTxt.setOnClickListener(this);
        cityImg.setOnClickListener(this);
        categoryTxt.setOnClickListener(this);
        dropImg1.setOnClickListener(this);
        dropImg2.setOnClickListener(this);
        dropImg14.setOnClickListener(this);
        timeTxt.setOnClickListener(this);
        addImg.setOnClickListener(this);
        releaseBtn.setOnClickListener(this);

        addProductImgLay = (LinearLayout) findViewById(R.id.add_product_img_lay);
        addProductImgLay.setOnClickListener(this);

        // The stored profile decides the layout. Users with stores pick a store, and users without
        // stores pick a city.
        user = SharedPrefs.getMyProfile(this);

        if (user.getStores().size() > 0) {
            findViewById(R.id.store_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.city_lay).setVisibility(View.GONE);
            hasStore = true;

        } else {
            findViewById(R.id.store_lay).setVisibility(View.GONE);
            findViewById(R.id.city_lay).setVisibility(View.VISIBLE);
            hasStore = false;
        }

        storeMenu = new PopupMenu(this, dropImg1);
        // The selection is matched back to a store by its title. The loop stops at the first
        // match, so a duplicate store name resolves to the first such store.
        storeMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Logger.d("selected_store=" + menuItem.getTitle());

                sNameTxt.setText(menuItem.getTitle());
                for (int i = 0; i < stores.size(); i++) {
                    if (menuItem.getTitle().toString().equals(stores.get(i).getStoreName())) {
                        selectedStore = stores.get(i).getStoreId();
                        break;
                    }
                }

                return true;
            }
        });

        categoryMenu = new PopupMenu(this, dropImg2);
        // Matching a category by its name also triggers a fresh subcategory load for that id.
        // selectedSubCategory keeps its old value until a new subcategory is picked.
        categoryMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Logger.d("selected_category=" + menuItem.getItemId());

                categoryTxt.setText(menuItem.getTitle());
                for (int i = 0; i < categories.size(); i++) {
                    if (menuItem.getTitle().toString().equals(categories.get(i).getName())) {
                        selectedCategory = categories.get(i).getId();
                        getSubCategories(selectedCategory);
                        break;
                    }
                }

                return true;
            }
        });

        subCategoryMenu = new PopupMenu(this, dropImg14);
        // Subcategories are matched by title in the same way, and the first equal name wins.
        subCategoryMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Logger.d("selected_sub_category=" + menuItem.getItemId());

                subCategoryTxt.setText(menuItem.getTitle());
                for (int i = 0; i < subCategories.size(); i++) {
                    if (menuItem.getTitle().toString().equals(subCategories.get(i).getName())) {
                        selectedSubCategory = subCategories.get(i).getId();
                        break;
                    }
                }

                return true;
            }
        });

        recyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(layoutManager1);

        adapterData = new ArrayList<>();
        // Click handlers for the product image list. Only deleteImg changes state; addImg just
        // logs.
        ImageItemHolder.ClickListener clickListener1 = new ImageItemHolder.ClickListener() {
            @Override
            public void addImg(int position) {
                Logger.d("add option clicked!");
            }

            @Override
            public void deleteImg(int position) {
                // Positions below the number of hosted images refer to product.getImages(). That
                // URL is moved to removedUrls and dropped from the product, so it is sent as
                // removed and not as kept.
                if (product != null && product.getImages() != null && position < product.getImages().size()) {
                    if (product instanceof ProductModel) {
                        List<String> imgList = product.getImages();
                        removedUrls.add(imgList.get(position));
                        imgList.remove(position);

                        product.setImages(imgList);
                    }

                } else {
                    // New photos sit after the hosted ones, so the hosted count is subtracted. For
                    // example, with 2 hosted and 3 new, position 3 becomes index 1, the second new
                    // photo.
                    int index = position;
                    if (product != null && product.getImages() != null && product.getImages().size() > 0)
                        index = position - product.getImages().size();

                    Logger.d("bitmap_index=" + index);
                    selectedBitmaps.remove(index);
                    selectedPhotos.remove(index);
                }

                // The adapter row is removed in both cases, keeping adapterData the same size as
                // the hosted images plus the new bitmaps.
                adapterData.remove(position);
                adapter1.notifyDataSetChanged();
            }
        };

        adapter1 = new ImageContainerAdapter(this, adapterData, clickListener1);
        adapter1.setHorizontal(true);
        recyclerView1.setAdapter(adapter1);

        recyclerView2 = (RecyclerView) findViewById(R.id.recycler_view2);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2.setLayoutManager(layoutManager2);

        regularAdapterData = new ArrayList<>();
        ImageItemHolder.ClickListener clickListener2 = new ImageItemHolder.ClickListener() {
            @Override
            public void addImg(int position) {
                Logger.d("add option clicked!");
            }

            @Override
            public void deleteImg(int position) {
                // The regular list never holds hosted items, so the position indexes the bitmap
                // and path lists directly.
                Logger.d("bitmap_index=" + position);
                selectedRegularBitmaps.remove(position);
                selectedRegularPhotos.remove(position);

                regularAdapterData.remove(position);
                adapter2.notifyDataSetChanged();
            }
        };

        adapter2 = new ImageContainerAdapter(this, regularAdapterData, clickListener2);
        adapter2.setHorizontal(true);
        recyclerView2.setAdapter(adapter2);

        recyclerView3 = (RecyclerView) findViewById(R.id.recycler_view3);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);
        layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView3.setLayoutManager(layoutManager3);

        generalAdapterData = new ArrayList<>();
        ImageItemHolder.ClickListener clickListener3 = new ImageItemHolder.ClickListener() {
            @Override
            public void addImg(int position) {
                Logger.d("add option clicked!");
            }

            @Override
            public void deleteImg(int position) {
                // The general list works like the regular list: the position indexes all three
                // lists directly.
                Logger.d("bitmap_index=" + position);
                selectedGeneralBitmaps.remove(position);
                selectedGeneralPhotos.remove(position);

                generalAdapterData.remove(position);
                adapter3.notifyDataSetChanged();
            }
        };

        adapter3 = new ImageContainerAdapter(this, generalAdapterData, clickListener3);
        adapter3.setHorizontal(true);
        recyclerView3.setAdapter(adapter3);

        piContainer = (LinearLayout) findViewById(R.id.pi_lay);
        piCheck = (CheckBox) findViewById(R.id.pi_check);
        yuanCheck = (CheckBox) findViewById(R.id.yuan_check);
        // The two currency checkboxes act as a radio pair. Pi sets currency to 1 and shows
        // piContainer.
        piCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currency = 1;
                piCheck.setChecked(true);
                yuanCheck.setChecked(false);

                piContainer.setVisibility(View.VISIBLE);
            }
        });

        // Yuan sets currency to 2 and hides piContainer.
        yuanCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currency = 2;
                piCheck.setChecked(false);
                yuanCheck.setChecked(true);

                piContainer.setVisibility(View.GONE);
            }
        });

        returnPeriodTxt = (TextView) findViewById(R.id.return_txt);
        storeMonthTxt = (TextView) findViewById(R.id.return_month_txt1);
        buyeMonthTxt = (TextView) findViewById(R.id.return_month_txt2);

        selectImgTxt = (TextView) findViewById(R.id.select_img_txt);
        // Users without a store get no price, amount or date rows and see the other image-limit
        // text. isValid and registerProduct also skip price and amount for them.
        if (!user.isHasStore()) {
            findViewById(R.id.price_lay).setVisibility(View.GONE);
            findViewById(R.id.amount_lay).setVisibility(View.GONE);
            findViewById(R.id.date_lay).setVisibility(View.GONE);
            selectImgTxt.setText(R.string.product_image_maximum3);
        }

        plusImg = (ImageView) findViewById(R.id.plus_img);
        plusImg.setColorFilter(ContextCompat.getColor(this, R.color.white));
        plusImg.setOnClickListener(this);

        minusImg = (ImageView) findViewById(R.id.minus_img);
        minusImg.setColorFilter(ContextCompat.getColor(this, R.color.white));
        minusImg.setOnClickListener(this);

        ratioTxt = (TextView) findViewById(R.id.ratio_value_txt);
        ratioSeek = (SeekBar) findViewById(R.id.ratio_seek);
        // Shows the ratio value and refreshes the return period and the store and buyer estimates
        // from the current price and settings.
        ratioSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int value, boolean b) {
                ratioTxt.setText(String.format(Locale.CHINA, "%d", value));

                // Values below 1 are pushed back to 1. That call fires this listener again with 1,
                // so the estimates are computed only for values of 1 or more.
                if (value < 1) {
                    seekBar.setProgress(1);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SettingModel model = SharedPrefs.getSetting(getApplicationContext());
                                returnPeriodTxt.setText(ReturnUtil.getPeriod(getApplicationContext(), value));

                                // An empty price clears both estimate lines instead of parsing.
                                if (priceEdit.getText().toString().isEmpty()) {
                                    storeMonthTxt.setText("");
                                    buyeMonthTxt.setText("");

                                } else {
                                    // The typed price is divided by the currency rate before the
                                    // estimates are computed. For example, 100 with a rate of 5
                                    // gives the string "20.0".
                                    String price = String.valueOf(Double.valueOf(priceEdit.getText().toString()) / model.getCurrencyRate());
                                    String storeValue = ReturnUtil.getStoreValue(getApplicationContext(), ratioSeek.getProgress(), price, model.getReleaseRate());
                                    String buyeValue = ReturnUtil.getBuyerValue(getApplicationContext(), ratioSeek.getProgress(), price);
                                    storeMonthTxt.setText(storeValue);
                                    buyeMonthTxt.setText(buyeValue);

                                    Logger.d("progress = " + ratioSeek.getProgress());
                                    Logger.d("price=" + price);
                                    Logger.d("ratio=" + releaseRatio);
                                    Logger.e("origin_price=" + priceEdit.getText().toString());
                                    Logger.d("currency=" + model.getCurrencyRate());
                                    Logger.d("store===" + ReturnUtil.getStoreValue(getApplicationContext(), ratioSeek.getProgress(), price, model.getReleaseRate()));
                                    Logger.d("item===" + ReturnUtil.getBuyerValue(getApplicationContext(), ratioSeek.getProgress(), price));
                                    Logger.d(storeMonthTxt.getText().toString());
                                    Logger.d(buyeMonthTxt.getText().toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Sets the starting ratio and fires the listener once. The price is still empty at that
        // point, so only the period text is filled.
        ratioSeek.setProgress(50);

        // Limits entry to digits, which keeps Double.valueOf in both estimate paths working on
        // plain numbers.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the price clears both estimate lines.
                if (charSequence.length() == 0) {
                    storeMonthTxt.setText("");
                    buyeMonthTxt.setText("");

                } else {
                    // As in the seek bar path, the typed price is converted by the currency rate
                    // and the release rate from settings is used.
                    try {
                        SettingModel model = SharedPrefs.getSetting(getApplicationContext());
                        String price = String.valueOf(Double.valueOf(charSequence.toString()) / model.getCurrencyRate());
                        String storeValue = ReturnUtil.getStoreValue(getApplicationContext(), ratioSeek.getProgress(), price, model.getReleaseRate());
                        String buyeValue = ReturnUtil.getBuyerValue(getApplicationContext(), ratioSeek.getProgress(), price);
                        storeMonthTxt.setText(storeValue);
                        buyeMonthTxt.setText(buyeValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        add_regular_img_lay = (LinearLayout) findViewById(R.id.add_regular_img_lay);
        add_regular_img_lay.setOnClickListener(this);
        add_general_img_lay = (LinearLayout) findViewById(R.id.add_general_img_lay);
        add_general_img_lay.setOnClickListener(this);

        // Runs last because it tints views that all have to be found first.
        setTheme();
    }

    /**
     * Applies the theme color to the header image, text fields, plus and minus buttons, seek bar
     * and release button, each by its view type.
     */
    private void setTheme() {
        ThemeUtils.changeThemeColors(this, bgImg, ThemeUtils.TYPE.IMAGE);
        ThemeUtils.changeThemeColors(this, sNameTxt, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, cityTxt, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, categoryTxt, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, subCategoryTxt, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, pNameEdit, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, pDetailEdit, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, priceEdit, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, ratioTxt, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, returnPeriodTxt, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, buyeMonthTxt, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, storeMonthTxt, ThemeUtils.TYPE.TEXT);
        ThemeUtils.changeThemeColors(this, countEdit, ThemeUtils.TYPE.TEXT);

        ThemeUtils.changeThemeColors(this, plusImg, ThemeUtils.TYPE.IMGBTN);
        ThemeUtils.changeThemeColors(this, minusImg, ThemeUtils.TYPE.IMGBTN);
        ThemeUtils.changeThemeColors(this, ratioSeek, ThemeUtils.TYPE.SEEKBAR);
        ThemeUtils.changeThemeColors(this, releaseBtn, ThemeUtils.TYPE.BUTTON);
    }

    /**
     * Resets labels, fields, flags, path lists and all three adapters to a blank form. The scroll
     * is posted so it happens after the cleared views are laid out.
     */
    private void initForm() {
        cityTxt.setText(R.string.select_address);
        sNameTxt.setText(R.string.select_store_select);
        categoryTxt.setText(R.string.select_product_category);
        pNameEdit.setText("");
        pDetailEdit.setText("");
        priceEdit.setText("");
        countEdit.setText("");
        switchBtn.setChecked(false);
        piCheck.setChecked(true);
        yuanCheck.setChecked(false);
        // The seek listener lifts 0 back to 1.
        ratioSeek.setProgress(0);

        dateStr = "";
        timeTxt.setVisibility(View.GONE);
        imageContainer.removeAllViews();

        selectedPhotos.clear();
        selectedGeneralPhotos.clear();
        selectedRegularPhotos.clear();
        selectedCategory = 0;
        selectedSubCategory = 0;
        selectedStore = 0;
        expirable = "0";

        adapterData.clear();
        generalAdapterData.clear();
        regularAdapterData.clear();
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Copies a product into the form. The ids are set directly so validation passes without
     * picking from the menus again.
     */
    private void updateForm() {
        if (product == null)
            return;

        selectedCity = product.getArea().getId();
        selectedStore = product.getStore().getStoreId();
        selectedCategory = product.getCategory_id();
        selectedSubCategory = product.getSub_category_id();

        cityTxt.setText(product.getArea().getName());
        sNameTxt.setText(product.getStore().getStoreName());
        categoryTxt.setText(product.getCategory_name());
        pNameEdit.setText(product.getName());
        pDetailEdit.setText(product.getDescription());

        // The price is filled only when it is non-null, non-empty and not the literal text "null".
        if (product.getPrice() != null && !product.getPrice().isEmpty() && !product.getPrice().equals("null"))
            priceEdit.setText(product.getPrice());

        countEdit.setText("" + product.getAmount());
        if (product.getExpires_at() != null && !product.getExpires_at().isEmpty() && !product.getExpires_at().equals("null")) {
            // Checking the switch first fires its listener, which writes today's date. The parsed
            // expiry below then replaces it.
            switchBtn.setChecked(true);
            expirable = "1";


            try {
                dateStr = DateUtil.getDateStringFromString(product.getExpires_at());

                timeTxt.setVisibility(View.VISIBLE);
                timeTxt.setText(dateStr);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            switchBtn.setChecked(false);
            expirable = "0";
            dateStr = "";
            timeTxt.setVisibility(View.GONE);
        }

        // Payment type 1 shows piContainer. Any other value hides it.
        currency = product.getPayment_type();
        if (currency == 1) {
            piContainer.setVisibility(View.VISIBLE);

        } else {
            piContainer.setVisibility(View.GONE);
        }

        if (product.getPayment_type() == 1) {
            piCheck.setChecked(true);
            yuanCheck.setChecked(false);

        } else if (product.getPayment_type() == 2) {
            piCheck.setChecked(false);
            yuanCheck.setChecked(true);

        } else {
            piCheck.setChecked(true);
            yuanCheck.setChecked(true);
        }

        // A ratio of 0 is lifted to 1 by the seek listener.
        ratioSeek.setProgress(product.getTreasure_ratio());

        // Loads the hosted QR image only when its URL is non-null and not the text "null".
        if (qrImg != null && product.getQrimage() != null && !product.getQrimage().equals("null")) {
            GlideApp.with(this).load(product.getQrimage()).into(qrImg);
        }
        // Puts the hosted images at the front of adapterData, ahead of any later picks, which
        // deleteImg's offset math relies on.
        setImageFromUrls();
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        datePickerDialog = new DatePickerDialog(this, this, year, month, day);
        // The minimum date is tomorrow: now plus 86,400,000 ms (24 × 3600 × 1000, which fits in an
        // int).
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() + 24 * 3600 * 1000);
        datePickerDialog.show();
    }

    /**
     * Preselects the first store, then adds one menu item per store. Items are appended without
     * clearing, so the menu reflects every load that reached it.
     */
    private void setStoreMenu() {
        if (stores.size() > 0) {
            sNameTxt.setText(stores.get(0).getStoreName());
            selectedStore = stores.get(0).getStoreId();
        }

        for (int i = 0; i < stores.size(); i++) {
            storeMenu.getMenu().add(stores.get(i).getStoreName());
        }
    }

    /**
     * Appends category names in list order. The click handler maps a title back to an id by the
     * same names.
     */
    private void setCategoryMenu() {
        for (int i = 0; i < categories.size(); i++) {
            categoryMenu.getMenu().add(categories.get(i).getName());
        }
    }

    private void setSubCategoryMenu() {
        // Cleared first because this menu is rebuilt each time a parent category is chosen.
        subCategoryMenu.getMenu().clear();
        for (int i = 0; i < subCategories.size(); i++) {
            subCategoryMenu.getMenu().add(subCategories.get(i).getName());
        }
    }

    /**
     * Builds the request model from the form and hands it to the create or change call. It can be
     * called from the upload thread, so the final steps run through runOnUiThread.
     */
    private void registerProduct(final String qr_url, final List<String> img_link) {
        final ProductRegisterModel model = new ProductRegisterModel();

        // Store users send the chosen store id. Other users send the chosen city id.
        if (hasStore) {
            model.setStoreId(selectedStore);

        } else {
            model.setCityId(selectedCity);
        }

        model.setHasStore(hasStore);
        model.setCatId(selectedCategory);
        model.setSubCatId(selectedSubCategory);
        model.setName(pNameEdit.getText().toString());
        model.setDescription(pDetailEdit.getText().toString());
        model.setCurrerncy(currency);
        model.setRatio(ratioSeek.getProgress());
        model.setExpired(expirable);
        model.setDelivery(toggleDelivery.isChecked());
        model.setRefund(toggleRefund.isChecked());
        model.setRefundWeek(toggleRefundWeek.isChecked());
        model.setPropertyAll(toggleAll.isChecked());
        model.setPropertyRecent(toggleRecent.isChecked());
        model.setPropertyActive(toggleActive.isChecked());

        if (user.isHasStore()) {
            model.setPrice(priceEdit.getText().toString());
            // parseInt relies on isValid having rejected an empty count for store users.
            model.setAmount(Integer.parseInt(countEdit.getText().toString()));

            // The expiry date is sent only when the switch or the date picker has set expirable to
            // "1".
            if (expirable.equals("1")) {
                model.setExpire_time(dateStr);
            }
        }

        model.setQrImg(qr_url);

        if (productId == 0) {
            Logger.d("release_product");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new product sends only the links uploaded just now.
                    model.setImages(img_link);
                    loadReleaseProduct(model);
                }
            });

        } else {
            model.setId(productId);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An edit sends the remaining hosted URLs (after deletions in deleteImg)
                    // followed by the new links, in that order.
                    List<String> imgList = new ArrayList<>(product.getImages());
                    imgList.addAll(img_link);

                    model.setImages(imgList);

                    Logger.e("check_image_2=" + model.getImages().size());
                    loadChangeProduct(model);
                }
            });
        }
    }

    /**
     * Entry point for the release button. It validates, blocks repeat taps, shows a progress
     * dialog, then uploads the files or skips straight to registerProduct.
     */
    private void releaseProduct() {
        if (!isValid())
            return;

        // The button stays unclickable until a failure path turns it back on. On success the
        // screen finishes.
        releaseBtn.setClickable(false);
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("");
        dialog.setCancelable(false);
        dialog.show();

        // Uploads the QR path and the product photo paths together on a new thread, whenever there
        // is at least one new photo or a QR path.
        if (selectedPhotos.size() > 0 || selectedQrImg != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadUtil.uploadProductImages(selectedQrImg, selectedPhotos, new UploadUtil.ProductImagesListener() {
                        @Override
                        public void onSuccess(String qr_url, List<String> images) {
                            Logger.d("upload_success-----count=" + images.size());
                            // When more URLs come back than photos were sent, only the first
                            // selectedPhotos.size() are kept. For example, 3 photos and 4 URLs
                            // gives the first 3.
                            if (images.size() > selectedPhotos.size()) {
                                List<String> uploaded = new ArrayList<>();
                                for (int i = 0; i < selectedPhotos.size(); i++) {
                                    uploaded.add(images.get(i));
                                }

                                registerProduct(qr_url, uploaded);

                            } else {
                                registerProduct(qr_url, images);
                            }
                        }

                        @Override
                        public void onFailure(final String error) {
                            Logger.e("upload_fail-------");

                            // The failure may arrive on the worker thread, so the dialog and
                            // button are updated on the UI thread. The dialog becomes an error the
                            // user can dismiss, and the button is enabled again for a retry.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(error).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    releaseBtn.setClickable(true);
                                }
                            });
                        }
                    });
                }
            }).start();

        } else {
            Logger.e("check_image_1=" + product.getImages().size());
            // With nothing new to upload, the product's existing QR URL is reused and the new-link
            // list is empty, so the change path sends only the hosted images.
            registerProduct(product.getQrimage(), new ArrayList<String>());
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. Price and
     * count are required only for users with a store.
     */
    private boolean isValid() {
        if (hasStore && selectedStore == 0) {
            Toast.makeText(this, R.string.select_store_select, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!hasStore && selectedCity == 0) {
            Toast.makeText(this, R.string.select_address, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectedCategory == 0) {
            Toast.makeText(this, R.string.select_product_category, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (pNameEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_product_name, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (pDetailEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_product_description, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (user.isHasStore() && priceEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_price, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (user.isHasStore() && countEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_remain_count, Toast.LENGTH_SHORT).show();
            return false;
        }

        // At least 3 images are required, counting hosted and new ones together. For example, 2
        // hosted plus 1 new is 3 and passes.
        if (adapterData.size() < 3) {
            Toast.makeText(this, R.string.product_image_minimum, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Fetches a product by id, parses its "item" object and fills the form through updateForm. A
     * parse error leaves the form as it was.
     */
    private void loadDetail(long productId) {
        homeLoader.getProductDetail(productId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    product = ProductModel.parseJSON(obj.optJSONObject("item"));
                    updateForm();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    /**
     * Sends the create request. On success the dialog turns to success and the screen closes 1000
     * ms later. On failure the error is shown and the button is enabled again.
     */
    private void loadReleaseProduct(ProductRegisterModel model) {
        Logger.d("release===================");
        loader.registerProduct1(model, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                Logger.d("success-----------------");
                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                releaseBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(error).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                releaseBtn.setClickable(true);
            }
        });
    }

    private void loadChangeProduct(ProductRegisterModel model) {
        Logger.d("urls=" + model.getImages().size());
        // Sends the edited model together with removedUrls.
        loader.changeProduct1(model, removedUrls, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                Logger.d("success-----------------");

                try {
                    // The returned "item" is parsed and posted with the caller's list position. A
                    // parse failure only skips the event; the success flow still continues.
                    ProductModel model = ProductModel.parseJSON(obj.optJSONObject("item"));
                    EventBus.getDefault().post(new EBChangedProduct(position, model));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.setTitleText(getString(R.string.success)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                releaseBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        finish();
                    }
                }, 1000);

                // Removed images are deleted from storage only after the server has accepted the
                // change.
                uploadUtil.deleteImages(removedUrls);
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
                dialog.setTitleText(getResources().getString(R.string.fail)).setContentText(error).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                releaseBtn.setClickable(true);
            }
        });
    }

    /**
     * Loads the user's stores, appends them, and preselects the first store's category as the
     * product category before the store menu is built.
     */
    private void loadMyStores() {
        loader.getMyStores(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    stores.addAll(StoreDetailModel.parseArray(obj.optJSONArray("stores")));

                    if (stores.size() > 0) {
                        categoryTxt.setText(stores.get(0).getCategory().getName());
                        selectedCategory = stores.get(0).getCategory().getId();
                    }

                    // optDouble gives NaN when the field is missing, as org.json does.
                    releaseRatio = obj.optDouble("restitution_rate");
                    setStoreMenu();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    /**
     * Loads the top-level categories once and appends them to both the list and the popup menu.
     */
    private void loadCategories() {
        homeLoader.getCategory(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    categories.addAll(CategoryModel.parseArray(obj));
                    setCategoryMenu();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=" + error);
            }
        });
    }

    /**
     * Replaces the subcategory list with the children of parentId on each call, then rebuilds its
     * menu.
     */
    private void getSubCategories(long parentId) {
        homeLoader.getSubCategory(parentId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    subCategories.clear();
                    subCategories.addAll(CategoryModel.parseArray(obj));
                    setSubCategoryMenu();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
            }
        });
    }

    /**
     * Turns each hosted URL into a path-only item. No bitmap or path entry is added to the
     * selected lists, which is why deleteImg offsets new-photo positions by the hosted count.
     */
    private void setImageFromUrls() {
        List<String> imgList = product.getImages();

        List<ImageModel> data = new ArrayList<>();
        for (String img : imgList) {
            ImageModel model = new ImageModel();
            model.setType(1);
            model.setImgPath(img);

            data.add(model);
        }

        adapterData.addAll(data);
        adapter1.notifyDataSetChanged();
    }

    /**
     * Decodes each path into a preview and appends it to the bitmap and adapter lists of the given
     * target. Callers add the paths to the matching path list themselves, which keeps the indexes
     * aligned.
     */
    private void setImages(List<String> photos, ImageClick imgClick) {
        List<Bitmap> bitmaps = new ArrayList<>();
        List<ImageModel> data = new ArrayList<>();

        for (int i = 0; i < photos.size(); i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            // An inSampleSize of 4 decodes at a quarter of each side. For example, a 4000×3000
            // photo becomes 1000×750, which is 1/16 of the pixels.
            options.inSampleSize = 4;
            // decodeFile returns null for a file it cannot decode. That null is still added, so
            // positions stay aligned with the paths.
            Bitmap bitmap = BitmapFactory.decodeFile(photos.get(i), options);

            bitmaps.add(bitmap);

            ImageModel model = new ImageModel();
            model.setType(1);
            model.setBitmap(bitmap);
            data.add(model);
        }

        if (imgClick == ImageClick.PRODUCT_IMAGE) {
            selectedBitmaps.addAll(bitmaps);
            adapterData.addAll(data);

        } else if (imgClick == ImageClick.GENERAL_IMAGE) {
            selectedGeneralBitmaps.addAll(bitmaps);
            generalAdapterData.addAll(data);
        } else if (imgClick == ImageClick.REGULAR_IMAGE) {
            selectedRegularBitmaps.addAll(bitmaps);
            regularAdapterData.addAll(data);
        }

        // All three adapters are refreshed whichever target was changed.
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();
    }

    /**
     * Shows a two-item chooser. The first item starts the camera, recording video when the target
     * is MAIN_VIDEO and taking a photo otherwise. The second item opens the gallery picker. The
     * choice is found by comparing the item text.
     */
    private void selectImage() {
        final CharSequence[] items = {"拍 照", "相 册"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改头像");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("拍 照")) {
                    if (imgClick == ImageClick.MAIN_VIDEO) {
                        cameraVideoIntent();

                    } else {
                        cameraPhotoIntent();
                    }

                } else if (items[which].equals("相 册")) {
                    galleryIntent();
                }
            }
        });
        builder.show();
    }

    private void cameraPhotoIntent() {
        String timeStamp = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();
        // The file is named with a timestamp in the public Pictures folder. Its path is kept in a
        // field so onActivityResult can check and use it.
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), timeStamp + "photo_camera.jpg");

        Intent photoCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes through a FileProvider content URI. The authority has to match the
        // provider the app declares.
        photoCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.obvalor.shop.provider", filePathImageCamera));
        startActivityForResult(photoCameraIntent, REQUEST_PHOTO_CAMERA);
    }

    private void cameraVideoIntent() {
        String timeStamp = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();
        // Video works the same way as photos, with a timestamped .mp4 file in the public Movies
        // folder.
        filePathVideoCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), timeStamp + "video_camera.mp4");

        Intent videoCameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.obvalor.shop.provider", filePathVideoCamera));
        startActivityForResult(videoCameraIntent, REQUEST_VIDEO_CAMERA);
    }

    private void galleryIntent() {
        // QR, main image and main video picks are limited to one item. The image lists get their
        // remaining room; for example, a cap of 6 with 4 items present allows 2 more.
        int maxSize = 1;

        if (imgClick == ImageClick.PRODUCT_IMAGE) {
            maxSize = imgMaxCount - adapterData.size();

        } else if (imgClick == ImageClick.REGULAR_IMAGE) {
            maxSize = imgRegularMaxCount - regularAdapterData.size();

        } else if (imgClick == ImageClick.GENERAL_IMAGE) {
            maxSize = imgGeneralMaxCount - generalAdapterData.size();
        }

        GalleryConfig config = new GalleryConfig.Build().limitPickPhoto(maxSize).build();
        GalleryActivity.openActivity(this, REQUEST_GALLERY, config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled camera or picker leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_CAMERA) {
                // The camera file is used only if it exists on disk after the camera returns.
                if (filePathImageCamera != null && filePathImageCamera.exists()) {
                    if (imgClick == ImageClick.PRODUCT_IMAGE) {
                        // The path is added before setImages adds the bitmap, which keeps both
                        // lists at the same length.
                        selectedPhotos.add(filePathImageCamera.getAbsolutePath());

                        List<String> images = new ArrayList<>();
                        images.add(filePathImageCamera.getAbsolutePath());
                        setImages(images, imgClick);

                    } else if (imgClick == ImageClick.REGULAR_IMAGE) {
                        selectedRegularPhotos.add(filePathImageCamera.getAbsolutePath());

                        List<String> images = new ArrayList<>();
                        images.add(filePathImageCamera.getAbsolutePath());
                        setImages(images, imgClick);

                    } else if (imgClick == ImageClick.GENERAL_IMAGE) {
                        selectedGeneralPhotos.add(filePathImageCamera.getAbsolutePath());

                        List<String> images = new ArrayList<>();
                        images.add(filePathImageCamera.getAbsolutePath());
                        setImages(images, imgClick);

                    } else if (imgClick == ImageClick.QR) {
                        selectedQrImg = filePathImageCamera.getAbsolutePath();

                        Logger.d("qr_img=" + selectedQrImg);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                        options.inSampleSize = 4;
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedQrImg, options);
                        GlideApp.with(this).load(bitmap).into(qrImg);

                    } else if (imgClick == ImageClick.MAIN_IMAGE) {
                        selectedMainImg = filePathImageCamera.getAbsolutePath();

                        Logger.d("main_img=" + selectedMainImg);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                        options.inSampleSize = 4;
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedMainImg, options);
                        GlideApp.with(this).load(bitmap).into(add_main_img);
                    }
                }

            } else if (requestCode == REQUEST_VIDEO_CAMERA) {
                if (filePathVideoCamera != null && filePathVideoCamera.exists()) {
                    if (imgClick == ImageClick.MAIN_VIDEO) {
                        selectedMainVideoImg = filePathVideoCamera.getAbsolutePath();

                        Logger.d("main_videoimg=" + selectedMainVideoImg);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                        options.inSampleSize = 4;
                        // The preview is a thumbnail made from the video frames, not a decoded
                        // image file.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(selectedMainVideoImg, MediaStore.Images.Thumbnails.MINI_KIND);
                        GlideApp.with(this).load(bitmap).into(video_thumb_img);

                        // Swaps the empty add-video row for the preview row.
                        add_main_video_lay.setVisibility(View.GONE);
                        video_lay.setVisibility(View.VISIBLE);
                    }
                }

            } else if (requestCode == REQUEST_GALLERY) {
                // Gallery video picks arrive as a VIDEOS string extra. A missing or empty value
                // leaves the current video as it is.
                if (imgClick == ImageClick.MAIN_VIDEO) {
                    if (data.getStringExtra("VIDEOS") == null || data.getStringExtra("VIDEOS").isEmpty())
                        return;

                    selectedMainVideoImg = data.getStringExtra("VIDEOS");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    options.inSampleSize = 4;
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(selectedMainVideoImg, MediaStore.Images.Thumbnails.MINI_KIND);
                    GlideApp.with(this).load(bitmap).into(video_thumb_img);

                    add_main_video_lay.setVisibility(View.GONE);
                    video_lay.setVisibility(View.VISIBLE);

                } else {

                    // Photo picks arrive as a PHOTOS list extra. QR and main image use only its
                    // first entry.
                    final List<String> selectPhotos = (List<String>) data.getSerializableExtra("PHOTOS");
                    if (selectPhotos == null)
                        return;

                    if (selectPhotos.size() > 0) {
                        Logger.e("select_photo=" + selectPhotos.get(0));

                        if (imgClick == ImageClick.PRODUCT_IMAGE) {
                            selectedPhotos.addAll(selectPhotos);
                            Logger.d("selected_count=" + selectPhotos.size());
                            setImages(selectPhotos, imgClick);

                        } else if (imgClick == ImageClick.REGULAR_IMAGE) {
                            Logger.d("selected_regular_count=" + selectPhotos.size());
                            selectedRegularPhotos.addAll(selectPhotos);
                            setImages(selectPhotos, imgClick);

                        } else if (imgClick == ImageClick.GENERAL_IMAGE) {
                            Logger.d("selected_general_count=" + selectPhotos.size());
                            selectedGeneralPhotos.addAll(selectPhotos);
                            setImages(selectPhotos, imgClick);

                        } else if (imgClick == ImageClick.QR) {
                            selectedQrImg = selectPhotos.get(0);

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                            options.inSampleSize = 4;
                            Bitmap bitmap = BitmapFactory.decodeFile(selectedQrImg, options);
                            GlideApp.with(this).load(bitmap).into(qrImg);

                        } else if (imgClick == ImageClick.MAIN_IMAGE) {
                            selectedMainImg = selectPhotos.get(0);

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                            options.inSampleSize = 4;
                            Bitmap bitmap = BitmapFactory.decodeFile(selectedMainImg, options);
                            GlideApp.with(this).load(bitmap).into(add_main_img);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Text labels and their arrow icons share a case, so both open the same screen or menu.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.city_name_txt:
            case R.id.down_img0: {
                Intent intent = new Intent(this, ProvinceListActivity.class);
                // The city comes back through onSelectedCity once ProvinceListActivity posts an
                // EBSelectedArea tagged with this screen's REGISTER_PRODUCT.
                intent.putExtra("from", REGISTER_PRODUCT);
                startActivity(intent);
                break;
            }

            case R.id.store_name_txt:
            case R.id.down_img1: {
                Logger.d("onclick_drop1");
                storeMenu.show();
                break;
            }

            case R.id.product_category_txt:
            case R.id.down_img2: {
                Logger.d("onclick_drop2");
                categoryMenu.show();
                break;
            }

            case R.id.product_sub_category_txt:
            case R.id.down_img14: {
                Logger.d("onclick_drop3");
                subCategoryMenu.show();
                break;
            }

            case R.id.endtime_txt:
                showDatePicker();
                break;

            case R.id.product_qr_img_lay:
            case R.id.qr_img: {
                // Every image case records its target in imgClick before the permission check,
                // because the chooser and the result handler branch on it.
                imgClick = ImageClick.QR;
                requestPermissions();
                break;
            }

            case R.id.add_product_img_lay:
            case R.id.add_img: {
                // Once adapterData reaches imgMaxCount, a toast is shown instead of the chooser.
                // The message depends on whether the user has a store.
                if (adapterData.size() >= imgMaxCount) {
                    if (user.isHasStore()) {
                        Toast.makeText(this, R.string.product_image_maximum, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, R.string.product_image_maximum3, Toast.LENGTH_LONG).show();
                    }

                } else {
                    imgClick = ImageClick.PRODUCT_IMAGE;
                    requestPermissions();
                }
                break;
            }

            case R.id.add_regular_img_lay: {
                imgClick = ImageClick.REGULAR_IMAGE;
                requestPermissions();
                break;
            }

            case R.id.add_general_img_lay: {
                imgClick = ImageClick.GENERAL_IMAGE;
                requestPermissions();
                break;
            }

            case R.id.add_main_img_lay: {
                imgClick = ImageClick.MAIN_IMAGE;
                requestPermissions();
                break;
            }

            case R.id.add_main_video_lay: {
                imgClick = ImageClick.MAIN_VIDEO;
                requestPermissions();
                break;
            }

            case R.id.video_lay: {
                imgClick = ImageClick.MAIN_VIDEO;
                requestPermissions();
                break;
            }

            case R.id.release_btn:
                releaseProduct();
                break;

            case R.id.minus_img: {
                // Steps the ratio by one within 0 to 100. A step down to 0 is lifted back to 1 by
                // the seek listener.
                if (ratioSeek.getProgress() > 0) {
                    ratioSeek.setProgress(ratioSeek.getProgress() - 1);
                }
                break;
            }

            case R.id.plus_img: {
                if (ratioSeek.getProgress() < 100) {
                    ratioSeek.setProgress(ratioSeek.getProgress() + 1);
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to EasyPermissions, which calls the grant and denial callbacks and
        // reruns the method annotated with REQUEST_PERMISSION.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The chooser opens directly when the camera and storage permissions are already held.
     * Otherwise they are requested, and this method runs again after both are granted.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_required), REQUEST_PERMISSION, perms);

        } else {
            selectImage();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker is opened by the annotated requestPermissions once both permissions are
        // granted.
        Logger.d("permissions_granted=" + perms);
    }

    /**
     * A denial is only logged, so the chooser does not open and imgClick keeps its value.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (perms.contains(Manifest.permission.CAMERA)) {
            Logger.d("You need CAMERA permission for uploading photo");

        } else if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d("You need this READ_EXTERNAL_STORAGE for uploading photo");
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Logger.d("year=" + year + "\nmonth=" + month + "\nday=" + day);
        // DatePicker months are zero-based. For example, picking March reports 2, which becomes 3
        // here.
        month = month + 1;

        try {
            dateStr = DateUtil.getDateStringFromYMD(year, month, day);
            Logger.d("date=" + dateStr);

            timeTxt.setVisibility(View.VISIBLE);
            timeTxt.setText(dateStr);
            // Picking a date also sets expirable to "1", so registerProduct sends dateStr.
            expirable = "1";

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. Only events tagged with this screen's REGISTER_PRODUCT and marked
     * as a city update the city label and selectedCity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedCity(EBSelectedArea event) {
        if (!REGISTER_PRODUCT.equals(event.from))
            return;

        if (event.isCity) {
            Logger.d("product_city_selected_name=" + event.area_name + "\nid=" + event.area_id);
            cityTxt.setText(event.area_name);
            selectedCity = event.area_id;

            Logger.d("product_city_selected_name=" + cityTxt.getText().toString() + "\nid=" + selectedCity);
        }
    }

    /**
     * The targets an image or video pick can be for. It selects the camera type, the gallery limit
     * and the list that receives the result.
     */
    private enum ImageClick {QR, MAIN_IMAGE, MAIN_VIDEO, PRODUCT_IMAGE, REGULAR_IMAGE, GENERAL_IMAGE}
}
