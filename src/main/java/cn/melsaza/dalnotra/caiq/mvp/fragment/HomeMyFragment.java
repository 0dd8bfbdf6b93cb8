/*
 * Shows the user's profile page: avatar, nickname, VIP badge, a lowest-price banner, horizontal
 * strips of play history and certificates, and a set of entry rows. The presenter sends results
 * back through the setter callbacks, or through onError, which swaps one section to its fixed text
 * or "go study" placeholder when it recognises the error name. setUserView runs on every resume
 * and every time the fragment is unhidden. With no token it resets the page to the logged-out
 * look; otherwise it redraws from the cached AppConstant values and sends four presenter requests.
 * Most clicks go through doActionNow, which opens login instead when no token is held, and the
 * service-phone row shares the isToPriss flag with the settings dialog so a deferred call can be
 * placed on return.
 */
package cn.melsaza.dalnotra.caiq.mvp.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.HomeMyCertificateAdapter;
import cn.melsaza.dalnotra.caiq.adapter.HomeMyPlayHistoryAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CertListData;
import cn.melsaza.dalnotra.caiq.entity.MainFragmentData;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.entity.UserInfoData;
import cn.melsaza.dalnotra.caiq.entity.UserOrdersData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseFragment;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeMyContract;
import cn.melsaza.dalnotra.caiq.mvp.model.HomeMyModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.HomeMyPresenter;
import cn.melsaza.dalnotra.caiq.mvp.view.HomeActivity;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;
import cn.melsaza.dalnotra.caiq.widget.CertDialog;
import cn.melsaza.dalnotra.caiq.widget.GetPrissDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeMyFragment extends BaseFragment<HomeMyContract.Presenter> implements HomeMyContract.View, View.OnClickListener {
    private String TAG = "HomeMyFragment";

    private RecyclerView rvHistory;
    private RecyclerView rvCertificate;

    private RelativeLayout rlUserData;
    private TextView tvUserName;
    private ImageView ivUserImg;
    private ImageView ivVip;
    private RelativeLayout rlCard;
    private RelativeLayout rlVip;
    private RelativeLayout rlMyCertificate;
    private RelativeLayout rlHistory;
    private RelativeLayout rlMyOrder;
    private RelativeLayout rlMyCoupon;
    private RelativeLayout rlMyInformation;
    private RelativeLayout rlMySetting;
    private RelativeLayout rlMyServicePhone;
    private TextView tvPrice;
    private TextView tvQi;
    private TextView tvSymbol;

    private LinearLayout llCertificateMore;
    private LinearLayout llHistoryMore;
    private LinearLayout llHistoryGoStudy;
    private LinearLayout llCertificateGoStudy;

    private TextView btnLogin;

    private ImageView ivCompile;
    private TextView tvPhoneCode;

    /**
     * At most one certificate dialog is kept: a certificate click dismisses and drops the previous
     * one before a new one is created.
     */
    private CertDialog certDialog;
    /**
     * Created lazily the first time the permission dialog is needed and reused for every later
     * prompt.
     */
    private GetPrissDialog mGetPrissDialog;
    // Set when the user was sent to the app settings to grant the call permission
    private boolean isToPriss = false;

    /**
     * Both adapters stay null until the first list arrives, which is why setUserView checks them
     * before clearing.
     */
    private HomeMyPlayHistoryAdapter playHistoryAdapter;
    private HomeMyCertificateAdapter certificateAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        // Every view field used by the listeners and callbacks is assigned here and never
        // null-checked later, so each id must exist in fragment_my.
        ivCompile = (ImageView) view.findViewById(R.id.icon_compile);
        btnLogin = (TextView) view.findViewById(R.id.btn_login);

        rlUserData = (RelativeLayout) view.findViewById(R.id.user_data_rl);
        ivUserImg = (ImageView) view.findViewById(R.id.btn_head_img);
        ivVip = (ImageView) view.findViewById(R.id.iv_icon_vip);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        rlVip = (RelativeLayout) view.findViewById(R.id.rl_vip);
        tvSymbol = (TextView) view.findViewById(R.id.tv_symbol);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvQi = (TextView) view.findViewById(R.id.tv_qi);
        rlCard = (RelativeLayout) view.findViewById(R.id.rl_card);
        rlMyCertificate = (RelativeLayout) view.findViewById(R.id.my_certificate_rl);
        llCertificateMore = (LinearLayout) view.findViewById(R.id.ll_certificate_more);
        llCertificateGoStudy = (LinearLayout) view.findViewById(R.id.ll_certificate_go_study);
        rvCertificate = (RecyclerView) view.findViewById(R.id.rv_home_play_certificate);
        rlHistory = (RelativeLayout) view.findViewById(R.id.my_history_rl);
        llHistoryMore = (LinearLayout) view.findViewById(R.id.ll_history_more);
        llHistoryGoStudy = (LinearLayout) view.findViewById(R.id.ll_history_go_study);
        rvHistory = (RecyclerView) view.findViewById(R.id.rv_home_play_history);
        rlMyOrder = (RelativeLayout) view.findViewById(R.id.my_order_rl);
        rlMyCoupon = (RelativeLayout) view.findViewById(R.id.my_coupon_rl);
        rlMyInformation = (RelativeLayout) view.findViewById(R.id.my_information_rl);
        rlMySetting = (RelativeLayout) view.findViewById(R.id.my_setting_rl);
        rlMyServicePhone = (RelativeLayout) view.findViewById(R.id.service_phone_rl);
        tvPhoneCode = view.findViewById(R.id.tv_my_phone);
    }

    @Override
    protected void initData() {
        // Only the price banner is requested here; the user, order, history and certificate
        // requests come from setUserView on each resume, and only when a token is present.
        presenter.goLowestPrice();
    }

    @Override
    protected void initListener() {
        // Every clickable view uses this fragment as its listener, so the switch in onClick
        // dispatches by view id.
        rlUserData.setOnClickListener(this);
        ivVip.setOnClickListener(this);
        rlVip.setOnClickListener(this);
        rlCard.setOnClickListener(this);
        rlMyCertificate.setOnClickListener(this);
        llCertificateMore.setOnClickListener(this);
        llCertificateGoStudy.setOnClickListener(this);
        rlHistory.setOnClickListener(this);
        llHistoryMore.setOnClickListener(this);
        llHistoryGoStudy.setOnClickListener(this);
        rlMyOrder.setOnClickListener(this);
        rlMyCoupon.setOnClickListener(this);
        rlMyInformation.setOnClickListener(this);
        rlMySetting.setOnClickListener(this);
        rlMyServicePhone.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void setUserInfoData(UserInfoData userInfoData) {

        // Copies the profile into the AppConstant globals, which setUserView reads on later
        // resumes, and persists each value under its own key through YkSPUtil.
        AppConstant.hqhy_userName = userInfoData.getActualName();
        AppConstant.hqhy_nickName = userInfoData.getShowName();
        AppConstant.hqhy_userPhone = userInfoData.getPhoneNumber();
        AppConstant.hqhy_userShowPicture = userInfoData.getShowPicture();
        AppConstant.hqhy_birthday = userInfoData.getBirthday();
        // Appending an empty string stores the sex value as text, so a value of 1 becomes "1".
        AppConstant.hqhy_userSex = userInfoData.getSex() + "";
        AppConstant.hqhy_birthdayIs = userInfoData.isIsChangeBirthday();
        YkSPUtil.put(getActivity(), "hqhy_userName", AppConstant.hqhy_userName);
        YkSPUtil.put(getActivity(), "hqhy_nickName", AppConstant.hqhy_nickName);
        YkSPUtil.put(getActivity(), "hqhy_userPhone", AppConstant.hqhy_userPhone);
        YkSPUtil.put(getActivity(), "hqhy_userShowPicture", AppConstant.hqhy_userShowPicture);
        YkSPUtil.put(getActivity(), "hqhy_birthday", AppConstant.hqhy_birthday);
        YkSPUtil.put(getActivity(), "hqhy_userSex", AppConstant.hqhy_userSex);
        YkSPUtil.put(getActivity(), "hqhy_birthdayIs", AppConstant.hqhy_birthdayIs);
        YkSPUtil.putList(getActivity(),"hqhy_userShowPictureList",userInfoData.getPicturels());

        // A non-empty avatar URL is loaded by Glide, cropped to a circle with a crossfade and the
        // placeholder drawable used while loading or on error; an empty URL shows the default head
        // icon. setUserView repeats this same logic.
        if (!TextUtils.isEmpty(AppConstant.hqhy_userShowPicture)) {
            RequestOptions options = RequestOptions.circleCropTransform();
            options = options.placeholder(R.drawable.bg_item_48x48);
            options = options.error(R.drawable.bg_item_48x48);
            Glide.with(this).load(AppConstant.hqhy_userShowPicture).apply(options).
                    transition(DrawableTransitionOptions.withCrossFade()).into(ivUserImg);
        } else {
            ivUserImg.setImageResource(R.drawable.icon_my_head);
        }
        if (TextUtils.isEmpty(AppConstant.hqhy_nickName)) {
            tvUserName.setText("");
        } else {
            tvUserName.setText(AppConstant.hqhy_nickName);
        }

        ivCompile.setVisibility(View.VISIBLE);

        // The badge is only ever shown here, never hidden; it is hidden only by setUserView's
        // logged-out branch.
        if (AppConstant.isVIPFlag) {
            ivVip.setVisibility(View.VISIBLE);
        }

        tvUserName.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.GONE);

        // Posts an empty MainFragmentData event so EventBus subscribers are notified after the
        // globals above have been updated.
        EventBus.getDefault().post(new MainFragmentData());
    }

    @Override
    public void setUserAllOrder(UserOrdersData userOrdersData) {
        // Any non-empty order list marks the user as VIP globally. A null or empty list leaves
        // both the flag and the badge unchanged, so nothing here ever clears the flag.
        if (userOrdersData.getOrderList() != null && userOrdersData.getOrderList().size() > 0) {
            AppConstant.isVIPFlag = true;
            ivVip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLowestPrice(float price) {
        // The float is shown by string concatenation, so 9.9f displays as "9.9" and 10f as "10.0".
        tvSymbol.setText("￥");
        tvPrice.setText(price + "");
        tvQi.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAllPlayHistory(List<PlayHistorysData.PlayHitstorysBean> hitstorysBeans) {
        // A non-empty list shows the strip and hides the "go study" placeholder. The "more" link
        // appears only with more than three items: 4 items show it, 3 hide it. A null or empty
        // list leaves all visibility as it was.
        if (hitstorysBeans != null && hitstorysBeans.size() > 0) {
            if (hitstorysBeans.size() > 3) {
                llHistoryMore.setVisibility(View.VISIBLE);
            } else {
                llHistoryMore.setVisibility(View.GONE);
            }
            rvHistory.setVisibility(View.VISIBLE);
            llHistoryGoStudy.setVisibility(View.GONE);
        }

        // The first call builds a horizontal layout with item animations turned off, plus the
        // adapter; later calls only pass the new list to updateData.
        if (playHistoryAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvHistory.setLayoutManager(layoutManager);
            rvHistory.setItemAnimator(null);
            playHistoryAdapter = new HomeMyPlayHistoryAdapter(getActivity(), hitstorysBeans);
            // Opens the detail page with lastPage set to "REC" and audioId stored under the "code"
            // key.
            playHistoryAdapter.setClickOverAllListener((String code, String audioId, String name) -> {
                Bundle bundle = new Bundle();
                bundle.putString("lastPage", "REC");
                bundle.putString("code", audioId);
                bundle.putString("name", name);
                doAction("OPEN_DETAIL", bundle);
            });
            rvHistory.setAdapter(playHistoryAdapter);

        } else {
            playHistoryAdapter.updateData(hitstorysBeans);
        }
    }

    @Override
    public void setCerListData(CertListData certListData) {
        List<CertListData.ListBean> list = certListData.getList();
        // Same visibility rule as the play history: the strip is shown for a non-empty list and
        // the "more" link only above three items.
        if (list != null && list.size() > 0) {
            if (list.size() > 3) {
                llCertificateMore.setVisibility(View.VISIBLE);
            } else {
                llCertificateMore.setVisibility(View.GONE);
            }
            rvCertificate.setVisibility(View.VISIBLE);
            llCertificateGoStudy.setVisibility(View.GONE);
        }

        if (certificateAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvCertificate.setLayoutManager(layoutManager);
            rvCertificate.setItemAnimator(null);
            certificateAdapter = new HomeMyCertificateAdapter(getActivity(), list);
            // Each click replaces any open certificate dialog with a new one filled from the entry
            // of list at the clicked position.
            certificateAdapter.setClickOverAllListener((String code, String catalogCode, int position) -> {
                if (certDialog != null) {
                    certDialog.dismiss();
                    certDialog = null;
                }
                certDialog = new CertDialog(getActivity());
                certDialog.setData(list.get(position));
                certDialog.show();

            });
            rvCertificate.setAdapter(certificateAdapter);
        } else {
            certificateAdapter.updateData(list);
        }
    }

    @Override
    public void onError(ApiException e) {
        // Each recognised error name resets only its own section. The price error puts the fixed
        // text into tvSymbol, clears the price and hides tvQi. The history and certificate errors
        // hide their strip and "more" link and show the placeholder. Other names are ignored.
        String errorName = e.getErrorName();
        if (TextUtils.equals(AppConstant.ORDER_REQUEST_ALL_PRICE, errorName)) {
            tvSymbol.setText("超值课程随心看");
            tvPrice.setText("");
            tvQi.setVisibility(View.GONE);
        }
        if (TextUtils.equals(AppConstant.STUDY_REQUEST_NOTFINLISH, errorName)) {
            llHistoryMore.setVisibility(View.GONE);
            rvHistory.setVisibility(View.GONE);
            llHistoryGoStudy.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(AppConstant.STUDY_CERTIFICATE, errorName)) {
            llCertificateMore.setVisibility(View.GONE);
            rvCertificate.setVisibility(View.GONE);
            llCertificateGoStudy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the DoubleClickUtil window are dropped before dispatch, so a quick
        // second tap opens nothing.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.user_data_rl:
            // The user block, the avatar and the login button all lead to the user info page, or
            // to login when no token is set.
            case R.id.btn_head_img:
            case R.id.btn_login:
                doActionNow("OPEN_USERINFO");
                break;
            case R.id.rl_card:
                ReportUtil.getInstance().Click("EDU_BUT_GRZX_CARD", "", "", -1, -1);
                doActionNow("OPEN_COURSE_CONVERSION");
                break;
            case R.id.rl_vip:
                ReportUtil.getInstance().Click("EDU_BUT_GRZX_VIP", "", "", -1, -1);
                doActionNow("OPEN_ORDER_VIP");
                break;
            case R.id.ll_certificate_more:
            case R.id.my_certificate_rl:
                doActionNow("OPEN_MY_CERT");
                break;
            case R.id.ll_certificate_go_study:
            case R.id.ll_history_go_study:
                ReportUtil.getInstance().Click("EDU_BUT_GRZX_GO_STUDY", "", "", -1, -1);
                ((HomeActivity) getActivity()).setSelectTab(0);
                break;
            case R.id.ll_history_more:
            case R.id.my_history_rl:
                doActionNow("OPEN_PLAY_HISTORY");

                break;
            case R.id.my_order_rl:
                ReportUtil.getInstance().Click("EDU_BUT_ORD_L", "", "", -1, -1);
                doActionNow("OPEN_ORDER_LIST");
                break;
            case R.id.my_coupon_rl:
                doActionNow("OPEN_COUPON");
                break;
            case R.id.my_information_rl:
                doActionNow("OPEN_MY_MESSAGE");
                break;
            case R.id.my_setting_rl:
                // Settings opens through doAction directly, so it stays reachable without a token,
                // unlike the rows that use doActionNow.
                doAction("OPEN_SETTING", null);
                break;
            case R.id.service_phone_rl:
                ReportUtil.getInstance().Click("EDU_BUT_GRZX_PHONE", "", "", -1, -1);
                // Without CALL_PHONE, only the permission request (request code 1) is made here,
                // and dialling is left to callPhone, which takes the permission outcome as its
                // argument. With permission, the trimmed number currently shown in tvPhoneCode is
                // dialled at once.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + tvPhoneCode.getText().toString().trim()));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gates navigation on login. With an empty token it reports the login click and opens the
     * login page instead of type; otherwise it forwards type. Both paths pass isFromGuide as
     * false.
     */
    public void doActionNow(String type) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromGuide", false);
        if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
            ReportUtil.getInstance().Click("EDU_USER_INFO", "&LOGIN", "", -1, -1);
            doAction("OPEN_LOGIN", bundle);
        } else {
            doAction(type, bundle);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        setUserView();
        if (isToPriss) {
            startCall();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setUserView();
            if (isToPriss) {
                startCall();
            }
        }
    }

    /**
     * With an empty token it resets the avatar, hides the badge, name and edit icon, shows the
     * login button, empties any existing adapters and shows both placeholders. Otherwise it first
     * draws from the cached globals. It then sends the order, member, history and certificate
     * requests, whose results come back through the setter callbacks above and may redraw the same
     * views.
     */
    public void setUserView() {

        if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
            ivUserImg.setImageResource(R.drawable.icon_my_head);
            ivVip.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            ivCompile.setVisibility(View.GONE);
            llHistoryMore.setVisibility(View.GONE);
            if(playHistoryAdapter!=null){
                playHistoryAdapter.clearData();
            }
            rvHistory.setVisibility(View.GONE);
            llHistoryGoStudy.setVisibility(View.VISIBLE);

            llCertificateMore.setVisibility(View.GONE);
            if(certificateAdapter!=null){
                certificateAdapter.clearData();
            }
            rvCertificate.setVisibility(View.GONE);
            llCertificateGoStudy.setVisibility(View.VISIBLE);
        } else {

            if (!TextUtils.isEmpty(AppConstant.hqhy_userShowPicture)) {
                RequestOptions options = RequestOptions.circleCropTransform();
                options = options.placeholder(R.drawable.bg_item_48x48);
                options = options.error(R.drawable.bg_item_48x48);
                Glide.with(this).load(AppConstant.hqhy_userShowPicture).apply(options).
                        transition(DrawableTransitionOptions.withCrossFade()).into(ivUserImg);
            } else {
                ivUserImg.setImageResource(R.drawable.icon_my_head);
            }
            if (TextUtils.isEmpty(AppConstant.hqhy_nickName)) {
                tvUserName.setText("");
            } else {
                tvUserName.setText(AppConstant.hqhy_nickName);
            }

            ivCompile.setVisibility(View.VISIBLE);

            // The badge is only made visible here; if it was already shown, it stays shown.
            if (AppConstant.isVIPFlag) {
                ivVip.setVisibility(View.VISIBLE);
            }

            tvUserName.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            presenter.goUserAllOrder(1, 10, 0);
            presenter.goMemberInfo();
            presenter.goGetAllPlayHistory(0, "", 1, 10);
            presenter.goGetCertList();
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this fragment as its view and a new model, so its callbacks come back
        // to this instance.
        presenter = new HomeMyPresenter(this, new HomeMyModel());
    }

    public static HomeMyFragment newInstance() {
        HomeMyFragment homeFragment = new HomeMyFragment();
        return homeFragment;
    }

    /**
     * Completes a call deferred by a trip to settings. isToPriss ends up false in both branches,
     * so each trip yields at most one call. The call is placed only when permission is now granted
     * and the flag was set; returning without the permission just drops the pending call.
     */
    public void startCall() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            isToPriss = false;
        } else {
            if (isToPriss) {
                isToPriss = false;
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + tvPhoneCode.getText().toString().trim()));
                startActivity(intent);
            }
        }
    }

    /**
     * Acts on the outcome of the call permission request: true dials the shown number at once,
     * false shows the dialog that leads to the app settings.
     */
    public void callPhone(boolean isOpen) {
        if (isOpen) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + tvPhoneCode.getText().toString().trim()));
            startActivity(intent);
        } else {
            showPermissionSettingsDialog();
        }
    }

    public void showPermissionSettingsDialog() {
        // The dialog and its listener are built once. The listener sets isToPriss before opening
        // this app's details screen in system settings, so onResume or onHiddenChanged can finish
        // the call when the user comes back.
        if (mGetPrissDialog == null) {
            mGetPrissDialog = new GetPrissDialog(getActivity());
            mGetPrissDialog.setOnClickListenerProvider(new GetPrissDialog.UpUserInfoOnClickListener() {
                @Override
                public void setOnClickListener() {
                    isToPriss = true;
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    getActivity().startActivity(intent);
                }
            });
        }
        mGetPrissDialog.show();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }
}
