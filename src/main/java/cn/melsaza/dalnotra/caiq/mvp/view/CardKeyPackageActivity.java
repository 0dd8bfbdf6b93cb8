/*
 * Lets the user redeem a card for one of the price packages passed in through the intent. Tapping
 * a grid item opens a confirmation dialog whose button shows loading and calls the presenter's
 * goCourse, which answers through onSucceed or onError. Error codes map either to toasts or to an
 * error dialog whose button places a call. That call needs CALL_PHONE: it is requested with code
 * 1, and a denial opens a dialog leading to app settings. The isToPriss flag then makes onResume
 * retry the call when the user returns.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.CardKeyPriceAdapter;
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
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.widget.CardKeyErrorDialog;
import cn.melsaza.dalnotra.caiq.widget.CardPriceDialog;
import cn.melsaza.dalnotra.caiq.widget.GetPrissDialog;
import cn.melsaza.dalnotra.caiq.widget.SpaceItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardKeyPackageActivity extends BaseActivity<CardKeySelectContract.Presenter> implements CardKeySelectContract.View , ClickRecommendListener, View.OnClickListener {
    private ImageView ivBack;
    private RecyclerView recyclePrice;
    /**
     * Price options read from the "policyList" extra; this stays null if the intent has no extras.
     */
    private List<VerificationData.AssetListBean.PolicyListData> policyList;
    private CardPriceDialog mCardPriceDialog;

    /**
     * Card code comes from the "code" extra and commodity code from the "commodityCode" extra;
     * both are forwarded to goCourse along with the chosen item's id.
     */
    private String cardCode;
    private String commodityCode;

    private CardKeyErrorDialog mCardKeyErrorDialog;
    private GetPrissDialog mGetPrissDialog;

    /**
     * True only from the tap on the settings-dialog button until the next startCall, which clears
     * it whether or not the call goes through.
     */
    private boolean isToPriss = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_key_package;
    }

    @Override
    protected void initPresenter() {
        presenter = new CardKeySelectPresenter(this, new CardKeySelectModel());
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.back_img);
        recyclePrice = findViewById(R.id.recycle_price);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            policyList = (List<VerificationData.AssetListBean.PolicyListData>) extras.getSerializable("policyList");
            cardCode = extras.getString("code");
            commodityCode = extras.getString("commodityCode");
        }
        // With no extras or an empty list, no layout manager or adapter is set, and the grid stays
        // empty.
        if(policyList!=null&&policyList.size()>0){
            // Two columns with vertical scrolling switched off, so the grid never scrolls on its
            // own.
            recyclePrice.setLayoutManager(new GridLayoutManager(this, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            CardKeyPriceAdapter cardKeyPriceAdapter = new CardKeyPriceAdapter(this, policyList);
            cardKeyPriceAdapter.setmClickOverAllListener(this);
            // Item spacing of 6.6 dp, converted to pixels for the current screen density.
            recyclePrice.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dip2px(this, 6.6f)));
            recyclePrice.setAdapter(cardKeyPriceAdapter);
        }
    }

    /**
     * The price argument is ignored; only the item's id and classify reach the confirmation
     * dialog.
     */
    @Override
    public void onClickItem(String price, String id, String classify) {
        showSure(id,classify);
    }

    /**
     * Posts CradKeySuccessEvent("1", true) on the default EventBus so subscribers elsewhere can
     * react, then closes this screen.
     */
    @Override
    public void onSucceed(ActivateData entry) {
        EventBus.getDefault().post(new CradKeySuccessEvent("1",true));
        ToastUtil.getInstance().showMiddleToast("兑换成功，请前往“我学”查看~");
        finish();
    }

    @Override
    public void onError(ApiException e) {
        // Clears the loading indicator that the confirmation listener showed before calling
        // goCourse.
        hideLoading();
        //AppConstant.netState=0时代表无网络
        if(AppConstant.netState==0){
            ToastUtil.getInstance().showMiddleToast(getResources().getString(R.string.base_no_net));
        } else {
            // E0000001 to E0000007 and I0000001 each get a specific toast, with I0000001 and
            // E0000003 sharing one. E0000000, I0000000 and any other code show the error dialog.
            switch (e.getErrorCode()){
                case "E0000000":
                    showErrorDialog();
                    break;
                case "E0000001":
                    ToastUtil.getInstance().showMiddleToast("卡号错误");
                    break;
                case "E0000002":
                    ToastUtil.getInstance().showMiddleToast("兑换码输入错误，请输入正确的兑换码");
                    break;
                case "I0000001":
                case "E0000003":
                    ToastUtil.getInstance().showMiddleToast("已兑换，重复兑换");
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

                case "I0000000":
                    showErrorDialog();
                    break;


                default:
                    showErrorDialog();
                    break;

            }
        }
    }


    /**
     * Callers pass the item's id first and its classify second, whatever the parameter names say.
     * The id becomes goCourse's third argument, and classify becomes the dialog's third
     * constructor argument. A new dialog is built on every call.
     */
    public void showSure(String commodityCode,String price){

        mCardPriceDialog = new CardPriceDialog(this, "1",price);
        mCardPriceDialog.setOnClickListenerProvider(new CardPriceDialog.ExitClickListener() {
            @Override
            public void setOnClickListener() {
                showLoading();
                // The parameter commodityCode shadows the field, so the qualified this is needed
                // to reach the value read from the intent.
                presenter.goCourse(cardCode,CardKeyPackageActivity.this.commodityCode,commodityCode);
            }
        });
        mCardPriceDialog.show();
    }


    /**
     * The dialog is created once and reused, but its listener is replaced on every call.
     */
    public void showErrorDialog(){

        if(mCardKeyErrorDialog==null){
            mCardKeyErrorDialog = new CardKeyErrorDialog(this);
        }
        mCardKeyErrorDialog.setOnClickPhoneListener(new CardKeyErrorDialog.CardErrorOnClickListener() {
            @Override
            public void setOnClickListener() {
                // Without CALL_PHONE, the permission is requested with code 1 and the call waits
                // for onRequestPermissionsResult. With it, ACTION_CALL dials at once; Android
                // allows this only when the permission is held.
                if (ContextCompat.checkSelfPermission(CardKeyPackageActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {  //如果没这个权限
                    ActivityCompat.requestPermissions(CardKeyPackageActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:400-000-0000"));
                    startActivity(intent);
                }
            }
        });
        mCardKeyErrorDialog.show();
    }


    /**
     * Only ivBack registers this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While hindView is visible, a down event is consumed here, so the gesture never reaches
        // the views beneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(hindView.getVisibility()==View.VISIBLE){
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On return from the settings page isToPriss is still true, so the call is retried once.
        if(isToPriss){
            startCall();
        }
    }

    public void startCall(){
        // If the permission is still missing, the flag is only cleared, and no further retry
        // happens until the settings dialog is used again. The inner check stops a call when the
        // flag has already been cleared.
        if (ContextCompat.checkSelfPermission(CardKeyPackageActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {  //如果没这个权限
            isToPriss = false;
        } else {
            if(isToPriss){
                isToPriss = false;
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:400-000-0000"));
                startActivity(intent);
            }
        }
    }

    /**
     * Receives the outcome of the permission request. A grant is checked again before dialing, and
     * a denial opens the settings dialog instead of asking again.
     */
    public void callPhone(boolean isGranted){

        if(isGranted){
            if (ContextCompat.checkSelfPermission(CardKeyPackageActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:400-000-0000"));
                startActivity(intent);
            }
        } else {
            showPermissionSettingsDialog();
        }

    }


    public void showPermissionSettingsDialog(){
        // Built once; the listener attached here serves every later show.
        if(mGetPrissDialog==null){
            mGetPrissDialog = new GetPrissDialog(this);
            mGetPrissDialog.setOnClickListenerProvider(new GetPrissDialog.UpUserInfoOnClickListener() {
                @Override
                public void setOnClickListener() {
                    // Set before leaving, so that onResume knows a call is pending when the user
                    // comes back.
                    isToPriss = true;

                    // 跳转权限设置页面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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

        // Code 1 matches the request made in showErrorDialog. An empty grantResults, as when the
        // request is cancelled, counts as a denial.
        if (1 == requestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(true);
            } else {
                callPhone(false);
            }
        }
    }
}
