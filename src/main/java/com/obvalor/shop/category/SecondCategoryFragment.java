/*
 * Shows a shop category screen with three parts: a vertical list of main categories, a
 * three-column grid of the selected main category's sub categories, and one banner picked at
 * random from those fetched. Once the view exists, a HomeLoader fetches the main categories and
 * the banners. The first main category is marked selected and its sub categories are requested.
 * Tapping a main category clears the other selections and reloads the grid. Taps on a sub category
 * or on the ranking layout go to MainActivity, and a tap on the banner opens a web page, store or
 * product based on its link.
 */
package com.obvalor.shop.category;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.obvalor.shop.R;
import com.obvalor.shop.account.WebViewActivity;
import com.obvalor.shop.category.adapter.MainCategoryAdapter;
import com.obvalor.shop.category.adapter.SubCategoryAdapter;
import com.obvalor.shop.category.holder.MainCategoryItemHolder;
import com.obvalor.shop.category.holder.SubCategoryItemHolder;
import com.obvalor.shop.guide.StoreDetailActivity;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.home.ProductDetailActivity;
import com.obvalor.shop.home.loader.HomeLoader;
import com.obvalor.shop.home.model.CategoryModel;
import com.obvalor.shop.home.model.NotificationModel;
import com.obvalor.shop.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the main categories, the sub categories of the selected one and a random banner.
 * Use the {@link SecondCategoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SecondCategoryFragment extends Fragment implements View.OnClickListener, MainCategoryItemHolder.ClickListener, SubCategoryItemHolder.ClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM2 = "param2";


    protected ImageView search_btn;
    protected TextView selected_main_category_txt;
    protected LinearLayout ranking_chart_lay;
    protected RecyclerView main_category_view;
    protected RecyclerView sub_category_view;
    protected SpinKitView spinner;
    /**
     * Created empty in initUI and filled in place by the loader callbacks, which then notify the
     * matching adapter.
     */
    private List<CategoryModel> mainCategories;
    private List<CategoryModel> subCategories;
    private MainCategoryAdapter mainCategoryAdapter;
    private SubCategoryAdapter subCategoryAdapter;
    private HomeLoader loader;
    protected ImageView banner_img;
    /**
     * Stays null until fetchSuccess picks one, and onClick ignores banner taps until then.
     */
    private NotificationModel banner;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public SecondCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SecondCategoryFragment.
     */
    public static SecondCategoryFragment newInstance(String param1, String param2) {
        // Passing the values through arguments lets onCreate read them from getArguments whenever
        // the fragment is built through this factory.
        SecondCategoryFragment fragment = new SecondCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second_category, container, false);
    }

    /**
     * Forwards the uri only when a listener has been set, and otherwise does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader must exist before the two fetches below, and initUI must run before them too,
        // because their callbacks write into the lists, adapters and views that initUI creates.
        loader = new HomeLoader(getContext());
        initUI(view);
        getMainCategories();
        getBanners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initUI(View view) {
        search_btn = view.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        selected_main_category_txt = view.findViewById(R.id.selected_main_category_txt);
        ranking_chart_lay = view.findViewById(R.id.ranking_chart_lay);
        ranking_chart_lay.setOnClickListener(this);

        spinner = view.findViewById(R.id.loading_spinner);
        // Hidden until getSubCategories starts a request.
        spinner.setVisibility(View.GONE);

        main_category_view = view.findViewById(R.id.main_category_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        main_category_view.setLayoutManager(mLayoutManager);
        // Each new view gets fresh lists, so the addAll calls in the callbacks start from empty.
        mainCategories = new ArrayList<>();
        mainCategoryAdapter = new MainCategoryAdapter(getContext(), mainCategories, this);
        main_category_view.setAdapter(mainCategoryAdapter);

        sub_category_view = view.findViewById(R.id.sub_category_view);
        // Lays sub categories out three per row.
        GridLayoutManager subLayoutManager = new GridLayoutManager(getContext(), 3);
        sub_category_view.setLayoutManager(subLayoutManager);
        subCategories = new ArrayList<>();
        subCategoryAdapter = new SubCategoryAdapter(getContext(), subCategories, this);
        sub_category_view.setAdapter(subCategoryAdapter);

        banner_img = view.findViewById(R.id.banner_img);
        banner_img.setOnClickListener(this);
    }

    private void getMainCategories() {
        loader.getCategory(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // If parseArray throws, nothing is added, the list stays empty and no sub
                    // category request is made.
                    mainCategories.addAll(CategoryModel.parseArray(object));
                    if (mainCategories.size() > 0) {
                        // A null first entry skips the auto-selection, but the list is still
                        // refreshed below.
                        if (mainCategories.get(0) != null) {
                            selected_main_category_txt.setText(mainCategories.get(0).getName());
                            mainCategories.get(0).setSelected(1);
                            getSubCategories(mainCategories.get(0).getId());
                        }
                    }
                    // Runs after the first item's selected flag is set to 1, so the first row is
                    // drawn selected.
                    mainCategoryAdapter.notifyDataSetChanged();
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

    private void getSubCategories(long categoryId) {
        // Shown here and hidden again on success, on a parse error and on failure, so every path
        // that ends the request hides it.
        spinner.setVisibility(View.VISIBLE);
        loader.getSubCategory(categoryId, new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Clearing first replaces the previous category's items instead of appending
                    // to them. If parseArray throws, the list stays cleared and the grid shows
                    // empty.
                    subCategories.clear();
                    subCategories.addAll(CategoryModel.parseArray(object));
                    subCategoryAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    subCategoryAdapter.notifyDataSetChanged();
                }
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error=" + error);
                spinner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only two view ids are handled, and clicks from any other view fall through with no
        // action.
        switch (v.getId()) {
            case R.id.banner_img:
                // no banner loaded yet
                if (this.banner == null) {
                    break;
                }
                String link = this.banner.getLink();
                if (!link.isEmpty()) {
                    if (link.startsWith("http://") || link.startsWith("https://")) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("URL", link);
                        startActivity(intent);
                    }
                    // links of the form "store/<id>" and "item/<id>"
                    if (link.startsWith("store")) {
                        // Takes the part after the first slash, so a link "store/12" splits into
                        // ["store", "12"] and gives store id 12. A link with no slash or a
                        // non-numeric part throws here.
                        Long store_id = Long.parseLong(this.banner.getLink().split("/")[1]);
                        Intent intent = new Intent(getContext(), StoreDetailActivity.class);
                        intent.putExtra("store_id", store_id);
                        startActivity(intent);
                    }
                    if (link.startsWith("item")) {
                        Long product_id = Long.parseLong(this.banner.getLink().split("/")[1]);
                        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                        intent.putExtra("product_id", product_id);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ranking_chart_lay:
                ((MainActivity)getActivity()).setSubCategoryFragment(5, 0l, 1);
                break;
        }
    }

    @Override
    public void onMainItemClick(int position) {
        // A null entry fails the instanceof check, and the click is ignored.
        Object object = mainCategories.get(position);
        if (object instanceof CategoryModel) {
            Logger.d("onClickMainCategoryItem: " + String.valueOf(position) + "->" + String.valueOf(((CategoryModel) object).getSelected()));
            // Unlike the first-load label, this one appends a fixed suffix to the category name.
            selected_main_category_txt.setText(((CategoryModel) object).getName() + "列表");
            // Resets the flag to 0 on every other item that has it at 1. The clicked item's flag
            // is not changed here.
            for(int i = 0; i< mainCategories.size(); i++){
                CategoryModel mCategory = mainCategories.get(i);
                if(i != position && mCategory.getSelected() == 1){
                    Logger.d("selected item position: " + String.valueOf(i));
                    mCategory.setSelected(0);
                }
            }
            mainCategoryAdapter.notifyDataSetChanged();
            // Reloads the grid for the tapped category, which shows the spinner until the reply
            // arrives.
            getSubCategories(mainCategories.get(position).getId());
        }
    }

    @Override
    public void onSubItemClick(int position) {
        // The position indexes subCategories, which getSubCategories replaces each time a main
        // category is selected.
        Object object = subCategories.get(position);
        if (object instanceof CategoryModel) {
            Logger.d("onClickSubCategoryItem: " + String.valueOf(((CategoryModel) object).getId()));
            ((MainActivity) getActivity()).setSubCategoryFragment(5, ((CategoryModel)object).getId(), 0);
        }
    }

    private void getBanners() {
        loader.getAds(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // Takes the array under the "banners" key of the ad reply. A failed request leaves
                // the banner unset.
                List<NotificationModel> list = NotificationModel.parseArray(object.optJSONArray("banners"));
                fetchSuccess(list);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void fetchSuccess(List<NotificationModel> list) {
        // With no banners, the banner stays null and the image is never loaded, so taps on it do
        // nothing.
        if (list.isEmpty()) {
            return;
        }
        // show one randomly chosen banner
        Random random = new Random();
        // nextInt(size) returns a value from 0 to size - 1. With three banners, the index is 0, 1
        // or 2, each equally likely.
        int index = random.nextInt(list.size() + 0) + 0;
        if (index > list.size()) {
            return;
        }
        // Kept so that onClick can read this banner's link.
        this.banner = list.get(index);
        // Loads the chosen banner's image into banner_img using that view's own context.
        Glide.with(banner_img.getContext())
                .load(this.banner.getImage())
                .into(banner_img);
    }

    /**
     * Callback for interaction events of this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }


}
