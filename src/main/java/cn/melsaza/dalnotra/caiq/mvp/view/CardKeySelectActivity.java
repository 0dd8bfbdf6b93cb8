/*
 * Shows the items a card key can be redeemed for and redeems the one the user confirms. The lists
 * and flags arrive in the launching Intent's extras and choose one of three grid layouts. Tapping
 * an item either opens a confirm dialog that calls presenter.goCourse, or opens a price-selection
 * screen. The presenter's answer comes back through onSucceed, which posts an event and closes the
 * screen, or onError, which shows a toast or an error dialog. The error dialog can place a phone
 * call, going through a CALL_PHONE permission request and, if refused, through a dialog that opens
 * the app's system settings.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.CardKeyCourseAdapter;
import cn.melsaza.dalnotra.caiq.adapter.CardKeyVipAdapter;
import cn.melsaza.dalnotra.caiq.adapter.CardKeyVipTwoAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.ActivateData;
import cn.melsaza.dalnotra.caiq.entity.VerificationData;
import cn.melsaza.dalnotra.caiq.evnet.CradKeySuccessEvent;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.CardKeySelectContract;
import cn.melsaza.dalnotra.caiq.mvp.model.CardKeySelectModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.CardKeySelectPresenter;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.widget.CardKeyErrorDialog;
import cn.melsaza.dalnotra.caiq.widget.CardPriceDialog;
import cn.melsaza.dalnotra.caiq.widget.GetPrissDialog;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardKeySelectActivity extends BaseActivity<CardKeySelectContract.Presenter> implements CardKeySelectContract.View, ClickRecommendListener, View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * isPackage and isBind come from the Intent extras and together pick the layout and adapter in
     * initUI; both stay false when there are no extras.
     */
    private boolean isPackage = false;
    private boolean isBind = false;
    /**
     * The card key sent with every goCourse call and passed on to the price screen; it becomes
     * null if the extras lack "code".
     */
    private String cardCode = "";
    private List<VerificationData.CommodityListBean> commodityList;
    private List<VerificationData.AssetListBean> assetList;
    private ScrollView sclMember;
    private LinearLayout linearLayoutCourse;
    private RecyclerView recycleMember;
    private RecyclerView recycleCourse;
    private CardPriceDialog mCardPriceDialog;
    private SmartRefreshLayout refreshLayout;
    private CardKeyErrorDialog mCardKeyErrorDialog;
    private GetPrissDialog mGetPrissDialog;
    /**
     * Set just before the app settings screen opens, so the next onResume checks whether
     * CALL_PHONE is now granted and places the call once.
     */
    private boolean isToPriss = false;

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.back_img);
        tvTitle = findViewById(R.id.tv_title);
        sclMember = findViewById(R.id.scl_member);
        recycleMember = findViewById(R.id.recycle_member);
        recycleCourse = findViewById(R.id.recycle_course);
        linearLayoutCourse = findViewById(R.id.linearLayout_course);
        refreshLayout = findViewById(R.id.refreshLayout_list);
    }

    @Override
    protected void initListener() {
        initRefreshLayout();
        // 设置监听
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Every value is read before initUI runs, because initUI picks views and adapters from
        // these flags and lists.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            isPackage = mBundle.getBoolean("isPackage");
            isBind = mBundle.getBoolean("isBind");
            commodityList = (List<VerificationData.CommodityListBean>) mBundle.getSerializable("commodityList");
            assetList = (List<VerificationData.AssetListBean>) mBundle.getSerializable("assetList");
            cardCode = mBundle.getString("code");
        }
        initUI();
    }
    /**
     * Picks one of three layouts: not bound shows assetList in a three-column member grid, bound
     * with a package shows commodityList in the same grid with a different adapter, and bound
     * without a package shows commodityList in a two-column course grid with load-more turned on.
     */
    public void initUI(){
        if (!isBind){
            sclMember.setVisibility(View.VISIBLE);
            tvTitle.setText("课程兑换");
            // Vertical scrolling is turned off because this grid is placed inside the ScrollView
            // sclMember, which does the scrolling.
            GridLayoutManager manager = new GridLayoutManager(this, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recycleMember.setLayoutManager(manager);
            CardKeyVipAdapter cardKeyVipAdapter = new CardKeyVipAdapter(this, assetList);
            cardKeyVipAdapter.setmClickOverAllListener(this);
            recycleMember.setAdapter(cardKeyVipAdapter);
        }else{
            if (isPackage) {
                sclMember.setVisibility(View.VISIBLE);
                tvTitle.setText("课程兑换");
                GridLayoutManager manager = new GridLayoutManager(this, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                recycleMember.setLayoutManager(manager);
                CardKeyVipTwoAdapter cardKeyVipTwoAdapter = new CardKeyVipTwoAdapter(this, commodityList);
                cardKeyVipTwoAdapter.setmClickOverAllListener(this);
                recycleMember.setAdapter(cardKeyVipTwoAdapter);
            } else {
                // The course grid is the only one placed inside the refresh layout, so only this
                // branch makes that layout visible.
                linearLayoutCourse.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                tvTitle.setText("课程兑换");
                GridLayoutManager manager = new GridLayoutManager(this, 2);
                recycleCourse.setLayoutManager(manager);
                CardKeyCourseAdapter cardKeyCourseAdapter = new CardKeyCourseAdapter(this, commodityList);
                cardKeyCourseAdapter.setmClickOverAllListener(this);
                recycleCourse.setAdapter(cardKeyCourseAdapter);
                // This turns load-more back on after initRefreshLayout turned it off; the listener
                // set there ends each load at once and marks that there is no more data.
                refreshLayout.setEnableLoadMore(true);
            }
        }
    }
    @Override
    public void onSucceed(ActivateData data) {
        // Other screens subscribed to CradKeySuccessEvent are told the redemption succeeded; the
        // second argument is the close flag that onPlayerEvent reads.
        EventBus.getDefault().post(new CradKeySuccessEvent("1",false));
        if (isPackage) {
            ToastUtil.getInstance()
                    .showMiddleToast("兑换成功，请前往“我学”查看~");
        } else {
            ToastUtil.getInstance()
                    .showMiddleToast("兑换成功，请前往“我学”查看~");
        }
        finish();
    }

    @Override
    public void onError(ApiException e) {
        hideLoading();
        // When netState is 0, a no-network message replaces any error-code handling.
        if (AppConstant.netState == 0) {
            ToastUtil.getInstance().showMiddleToast(getResources().getString(R.string.base_no_net));
        } else {
            // Each known error code shows its own toast; the codes in the case just below and any
            // unknown code open the error dialog with the call option instead.
            switch (e.getErrorCode()) {
                case "E0000001":
                    ToastUtil.getInstance().showMiddleToast("卡号错误");
                    break;
                case "E0000003":
                case "I0000001":
                    ToastUtil.getInstance().showMiddleToast("已兑换，重复兑换");
                    break;
                case "I0000000":
                case "E0000000":
                    showErrorDialog();
                    break;
                case "E0000002":
                    ToastUtil.getInstance().showMiddleToast("兑换码输入错误，请输入正确的兑换码");
                    break;
                case "E0000004":
                    ToastUtil.getInstance().showMiddleToast("兑换码已失效");
                    break;
                case "E0000005":
                    ToastUtil.getInstance().showMiddleToast("兑换码超过时效期！");
                    break;
                case "E0000006":
                    ToastUtil.getInstance().showMiddleToast("账户未绑定渠道商！");
                    break;
                case "E0000007":
                    ToastUtil.getInstance().showMiddleToast("没有绑定的商品可供兑换！");
                    break;
                default:
                    showErrorDialog();
                    break;
            }
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new CardKeySelectPresenter(this, new CardKeySelectModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_key_select;
    }

    @Override
    public void onClickItem(String type, String data, String position) {
        // For every type except VIP_PRICE, data holds "commodityCode,policyCode"; for example
        // "C1,P2" gives commodity C1 and policy P2. The first argument of showSure is "1" for VIP
        // and "0" otherwise.
        if ("VIP".equals(type)){
            String[] split = data.split(",");
            showSure("1", split[0], split[1],position);
        }else if ("VIP_PRICE".equals(type)){
            Bundle bundle = new Bundle();
            bundle.putString("code", cardCode);
            bundle.putString("commodityCode", data);
            // position is parsed as an index into assetList, so it must be an integer within that
            // list's size; the policy list of that asset goes to the price screen.
            bundle.putSerializable("policyList", (Serializable) assetList.get(Integer.parseInt(position)).getPolicyList());
            doAction("OPEN_CARD_KEY_PRICE_SELECT", bundle);
        }else {
            String[] split = data.split(",");
            showSure("0", split[0], split[1],position);
        }
    }
    public void showErrorDialog() {
        if (mCardKeyErrorDialog == null) {
            mCardKeyErrorDialog = new CardKeyErrorDialog(CardKeySelectActivity.this);
        }
        // The dialog is created once and reused, but its phone listener is set again each time it
        // is shown.
        mCardKeyErrorDialog.setOnClickPhoneListener(new CardKeyErrorDialog.CardErrorOnClickListener() {
            @Override
            public void setOnClickListener() {
                if (ContextCompat.checkSelfPermission(CardKeySelectActivity.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is the value onRequestPermissionsResult checks before calling
                    // callPhone.
                    ActivityCompat.requestPermissions(CardKeySelectActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + "400-000-0000");
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
        mCardKeyErrorDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isToPriss is only true after the user left for the settings screen from the permission
        // dialog.
        if (isToPriss) {
            startCall();
        }
    }

    /**
     * Clears the flag in both branches, so coming back from settings without granting the
     * permission does not try again on later resumes.
     */
    public void startCall() {
        if (ContextCompat.checkSelfPermission(CardKeySelectActivity.this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            isToPriss = false;
        } else {
            if (isToPriss) {
                isToPriss = false;
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "400-000-0000");
                intent.setData(data);
                startActivity(intent);
            }
        }
    }

    /**
     * g is true when the permission request was granted; false shows the dialog that leads to app
     * settings instead.
     */
    public void callPhone(boolean g) {
        if (g) {
            if (ContextCompat.checkSelfPermission(CardKeySelectActivity.this, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "400-000-0000");
                intent.setData(data);
                startActivity(intent);
            }
        } else {
            showPermissionSettingsDialog();
        }
    }

    public void showPermissionSettingsDialog() {
        if (mGetPrissDialog == null) {
            mGetPrissDialog = new GetPrissDialog(CardKeySelectActivity.this);
            // The listener is attached only when the dialog is first created, since it does not
            // change between shows.
            mGetPrissDialog.setOnClickListenerProvider(new GetPrissDialog.UpUserInfoOnClickListener() {
                @Override
                public void setOnClickListener() {
                    isToPriss = true;
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            });
        }
        mGetPrissDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the CALL_PHONE request made from the error dialog, is handled; an
        // empty grantResults counts as refused.
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(true);
            } else {
                callPhone(false);
            }
        }
    }
    public void showSure(String type,String commodityCode,String policyCode,String posit) {
        // A new dialog is built on each tap, so type and position always match the tapped item.
        mCardPriceDialog = new CardPriceDialog(CardKeySelectActivity.this, type,posit);
        mCardPriceDialog.setOnClickListenerProvider(new CardPriceDialog.ExitClickListener() {
            @Override
            public void setOnClickListener() {
                showLoading();
                // commodityCode and policyCode are captured from this call, and the card key is
                // read from the field when the user confirms.
                presenter.goCourse(cardCode, commodityCode, policyCode);
            }
        });
        mCardPriceDialog.show();
    }
    private void initRefreshLayout() {
        // Both refresh and load-more start off; only the course branch of initUI turns load-more
        // back on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.finishLoadMore(false);
            refreshLayout.finishLoadMoreWithNoMoreData();
        });
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While hindView is visible, a new touch is consumed here, so none of that gesture reaches
        // the views below it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (hindView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onClick(View v) {
        finish();
    }
    /**
     * Runs on the main thread and finishes this screen only when the event's close flag is set;
     * the event posted in onSucceed passes false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(CradKeySuccessEvent type) {
        if (type.isClose()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
