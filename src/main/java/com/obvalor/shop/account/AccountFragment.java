/*
 * Shows the signed-in user's account page. On each start while logged in it fetches the profile,
 * caches it, and fills the avatar, name, balances, points, term and degree badge. Each tappable
 * row opens a matching activity. View lookup and loader creation happen in onViewCreated, which
 * the fragment lifecycle runs before onStart, so getProfile finds loader already set. The parsed
 * profile is held in user and shared between the network callback and fetchSuccess. Logout starts
 * the logout request, then blanks the stored token, clears the logged-in flag and posts LOGOUT on
 * the default EventBus.
 */
package com.obvalor.shop.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.GlideApp;
import com.obvalor.shop.R;
import com.obvalor.shop.account.loader.ProfileLoader;
import com.obvalor.shop.account.model.DegreeModel;
import com.obvalor.shop.account.model.UserProfileModel;
import com.obvalor.shop.cart.CartActivity;
import com.obvalor.shop.events.EBSuccessRegister;
import com.obvalor.shop.helper.ResponseCallBack;
import com.obvalor.shop.login_signup.loaders.LogoutLoader;
import com.obvalor.shop.utils.SharedPrefs;
import com.obvalor.shop.utils.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The fragment is the one click listener for every row wired in initUI, and onClick tells the rows
 * apart by view id.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {
    protected CircleImageView avatarImg;
    protected TextView nameTxt;
    protected ImageView degreeImg;
    protected TextView sumTxt;
    protected TextView paiTxt;
    protected TextView yuanTxt;
    protected TextView termTxt;

    /**
     * Profile request helper, set in initLoaders before onStart can call getProfile.
     */
    private ProfileLoader loader;
    /**
     * Last profile parsed from the server; null until the first successful fetch and replaced by
     * each later one.
     */
    private UserProfileModel user;
    /**
     * Sends the logout request. Its callback only logs on success, and on failure it logs the
     * error and shows it as a toast.
     */
    private LogoutLoader logoutLoader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The view is returned unattached (attachToRoot false) because the fragment manager adds it to
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up before loaders are created, and both must be ready before onStart,
        // which is where the first profile fetch starts.
        initUI(view);
        initLoaders();
    }

    /**
     * Caches the text and image views that fetchSuccess fills and routes the listed rows' clicks
     * to this fragment.
     */
    private void initUI(View view) {
        nameTxt = (TextView)view.findViewById(R.id.name_txt);
        paiTxt = (TextView)view.findViewById(R.id.pi_amount);
        yuanTxt = (TextView)view.findViewById(R.id.yuan_amount);
        sumTxt = (TextView)view.findViewById(R.id.sum_amount);
        termTxt = (TextView)view.findViewById(R.id.term_txt);

        avatarImg = (CircleImageView)view.findViewById(R.id.avatar_img);
        degreeImg = (ImageView)view.findViewById(R.id.degree_img);


        // Every listed row shares the fragment as its listener, so a new row needs both a
        // registration here and a case in onClick.
        View.OnClickListener listener = AccountFragment.this;
        view.findViewById(R.id.setting_img).setOnClickListener(listener);
        view.findViewById(R.id.service_img).setOnClickListener(listener);
        view.findViewById(R.id.left_lay).setOnClickListener(listener);
        view.findViewById(R.id.pi_lay).setOnClickListener(listener);
        view.findViewById(R.id.yuan_lay).setOnClickListener(listener);
        view.findViewById(R.id.point_lay).setOnClickListener(listener);
        view.findViewById(R.id.degree_lay).setOnClickListener(listener);
        view.findViewById(R.id.money_lay).setOnClickListener(listener);
        view.findViewById(R.id.billing_lay).setOnClickListener(listener);
        view.findViewById(R.id.store_manage_lay).setOnClickListener(listener);
        view.findViewById(R.id.my_cart_lay).setOnClickListener(listener);
        view.findViewById(R.id.my_help_lay).setOnClickListener(listener);
        view.findViewById(R.id.my_order_lay).setOnClickListener(listener);
        view.findViewById(R.id.my_fav_lay).setOnClickListener(listener);
        view.findViewById(R.id.my_share_lay).setOnClickListener(listener);
        view.findViewById(R.id.my_alert_lay).setOnClickListener(listener);
        view.findViewById(R.id.video_manage_lay).setOnClickListener(listener);
        view.findViewById(R.id.logout_txt).setOnClickListener(listener);

    }

    /**
     * Runs on every start, not only the first, so coming back from a screen such as
     * ProfileActivity fetches the profile again and refreshes the views. While logged out nothing
     * is requested and the views keep what they last showed.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (SharedPrefs.isLoggedIn(getContext())) {
            getProfile();
        }
    }

    private void initLoaders() {
        loader = new ProfileLoader(getContext());
        // Neither handler touches the local login state; onClick clears that itself whatever this
        // request's outcome.
        logoutLoader = new LogoutLoader(getContext(), new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("logout_success");
            }

            @Override
            public void onFailure(String error) {
                Logger.e(error);
                Toast.makeText(AccountFragment.this.getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Requests the profile, parses its "profile" object into user, then calls fetchSuccess to
     * cache and show it. On failure the error is only logged and the views keep their previous
     * values.
     */
    private void getProfile() {
        loader.getProfile(new ResponseCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                 Logger.d("response=\n"+response);

                // optJSONObject yields null when "profile" is missing, and that null is passed
                // straight to parseJson.
                user = UserProfileModel.parseJson(response.optJSONObject("profile"));

                fetchSuccess();
            }

            @Override
            public void onFailure(String error) {
                Logger.e("error=\n"+error);
            }
        });


    }

    /**
     * Saves user to SharedPrefs first, then fills the views. It must only run after a successful
     * fetch has set user.
     */
    private void fetchSuccess() {
        SharedPrefs.setMyProfile(getContext(), user);

        // Concatenating with "" hands Glide a String even when the image is null, where it becomes
        // the text "null". A failed load falls back to default_profile_picture.
        GlideApp.with(avatarImg.getContext())
                .load(""+user.getImage())
                .placeholder(R.drawable.default_profile_picture)
                .error(R.drawable.default_profile_picture)
                .into(avatarImg);

        nameTxt.setText(StringUtil.getNameFromUserInfo(user));
        paiTxt.setText(user.getPai_balance());
        yuanTxt.setText(user.getRmb_balance());
        // The point value is parsed as a double and shown with two decimals, so 12.5 is shown as
        // "12.50". Locale.CHINA keeps '.' as the decimal mark.
        sumTxt.setText(String.format(Locale.CHINA, "%.2f", Double.valueOf(user.getPoint())));
        // A period equal to the text "null" is treated as no term, and the no_degree string is
        // shown instead.
        if (!user.getPeriod().equals("null")) {
            termTxt.setText(user.getPeriod());
        } else {
            termTxt.setText(R.string.no_degree);
        }

        // The badge is first set to the generic my_total image, then replaced by the image of the
        // first cached degree whose id equals the user's degree_id. With no cached degrees, or no
        // match, the generic image stays. For example, degree_id 3 against degrees with ids 1, 3
        // and 5 loads degree 3's image and stops there.
        List<DegreeModel> degrees = SharedPrefs.getDegrees(getContext());
        GlideApp.with(degreeImg.getContext())
                .load(R.drawable.my_total)
                .into(degreeImg);

        for (DegreeModel degree : degrees) {
            if (user.getDegree_id() == degree.getId()) {
                GlideApp.with(degreeImg.getContext())
                        .load(""+degree.getImage())
                        .into(degreeImg);

                break;
            }
        }
    }

    /**
     * Each case starts the named activity from the host activity without extras. The pi, yuan,
     * point and money rows all open MyMoneyActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_img:
                {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.service_img:
            {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.left_lay:
            {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.pi_lay:
            case R.id.yuan_lay:
            case R.id.point_lay:
            {
                Intent intent = new Intent(getActivity(), MyMoneyActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.degree_lay:
            {
                Intent intent = new Intent(getActivity(), UpgradeActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.money_lay:
            {
                Logger.d("money_lay");
                Intent intent = new Intent(getActivity(), MyMoneyActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.billing_lay:
            {
                Intent intent = new Intent(getActivity(), MyBillingActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.store_manage_lay:
            {
                Logger.d("store_manage_lay");
                Intent intent = new Intent(getActivity(), MyStoreActivity.class);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.my_cart_lay:
            {
                Intent intent = new Intent(getActivity(), CartActivity.class);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.my_help_lay:
            {
                Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.my_order_lay:
            {
                Intent intent = new Intent(getActivity(), BuyOrderListActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.my_fav_lay:
                {
                    Intent intent = new Intent(getActivity(), FavoriteStoresActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.my_share_lay:
                {
                    Intent intent = new Intent(getActivity(), ShareWebViewActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.my_alert_lay:
                {
                    Intent intent = new Intent(getActivity(), AlertsActivety.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.video_manage_lay:
                {
                    Intent intent = new Intent(getActivity(), MyVideoManageActivity.class);
                    getActivity().startActivity(intent);
                }
                 break;
            case R.id.logout_txt:
                {
                    Logger.d("logout_txt");
                    // The logout request is started before the token is blanked and the flag
                    // cleared. The local logout happens whatever the request's result, and the
                    // LOGOUT event lets subscribers elsewhere react.
                    logoutLoader.execute();
                    SharedPrefs.setToken(getContext(), "");
                    SharedPrefs.setLoggedIn(getContext(), false);
                    EventBus.getDefault().post(EBSuccessRegister.LOGOUT);
                }
                break;
            default:
                break;
        }
    }
}
