/*
 * Runs the payment screen for an existing order. initData reads the order code from the intent
 * extras and asks the presenter for the order detail, and setOrderDetail fills in the price and
 * starts the payment countdown. The pay button routes by payType, which the three option rows set:
 * Alipay and WeChat first fetch prepay data through setCreatePrePayOrderData, then open the
 * payment app, then query the server for the result and poll until it reports success. Transfer
 * opens a dialog where the user enters a serial number for confirmation. A successful payment, a
 * confirmed transfer or a dismissed transfer dialog posts OrderFinishEvent, and onFinish closes
 * the dialogs and this screen when that event arrives.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.AliPayResultData;
import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.entity.PayResultData;
import cn.melsaza.dalnotra.caiq.entity.WechatPrePayOrderData;
import cn.melsaza.dalnotra.caiq.evnet.OrderFinishEvent;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickOrderRepetitionListener;
import cn.melsaza.dalnotra.caiq.listener.ClickOrderTransferListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.PayContract;
import cn.melsaza.dalnotra.caiq.mvp.model.PayModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.PayPresenter;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.widget.OrderRepetitionDialog;
import cn.melsaza.dalnotra.caiq.widget.OrderTransferDialog;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity<PayContract.Presenter> implements PayContract.View, View.OnClickListener {
    private String TAG = PayActivity.class.getSimpleName();

    private Button btnPay;
    private ImageView ivBack;
    private CheckBox btnCheckZfb;
    private CheckBox btnCheckWx;
    private CheckBox btnTransfer;
    private TextView tvPrice;
    private TextView tvTitle;
    private TextView tvTitleBar;
    private TextView tvSurplusTime;
    private String isFromInto;
    private IWXAPI wxapi;//微信支付
    /**
     * Set to true only after a WeChat request is sent, and reset by onResume on the first resume
     * after that, so the WeChat result is checked exactly once per payment attempt.
     */
    private boolean isOpenWeChat;//微信支付打开

    /**
     * Message code that links payAli's worker thread to mHandler; handleMessage ignores any other
     * code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RelativeLayout rlWechat;
    private RelativeLayout rlZfb;
    private RelativeLayout rlTransfer;
    /**
     * The default of 2 matches initData checking the WeChat box. Each option row and
     * setOrderDetail update this field and the three checkboxes together, so exactly one box is
     * checked.
     */
    private int payType = 2;//支付方式，1：支付宝， 2：微信， 3：转账


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in payAli; the cast is
                    // unchecked.
                    AliPayResultData aliPayResultData = new AliPayResultData((Map<String, String>) msg.obj);
                    String resultInfo = aliPayResultData.getResult();
                    String resultStatus = aliPayResultData.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.e(TAG, "payResult1:" + aliPayResultData.toString());

                        // 向服务端查询该笔订单的支付结果
                        showLoading();
                        // The second argument is 1 here and 2 in onResume for WeChat. In both
                        // cases setQueryPayResult handles the answer.
                        presenter.goQueryPayResult(orderCode, 1);


                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户取消支付
                        finish();
                        ToastUtil.getInstance().showMiddleToast("您取消了支付");


                    } else {
                        // Any other status leaves the page open and makes the pay button usable
                        // again, so the user can retry or pick another method.
                        btnPay.setSelected(true);
                        btnPay.setClickable(true);

                        Log.e(TAG, "payResult:" + aliPayResultData.toString());

                    }

                    break;
                }
                default:

                    break;

            }
        }

    };

    /**
     * 订单编码
     */
    private String orderCode;
    /**
     * Assigned only in setOrderDetail. The transfer branch of onClick reads it for the pay type
     * and for the fields needed to create a new order.
     */
    private OrderDetailData orderDetailData;
    private String productCode;
    private String lastPage;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {

        tvTitleBar = findViewById(R.id.tv_title_bar);
        tvTitle = findViewById(R.id.tv_title);
        btnPay = findViewById(R.id.btn_pay);
        ivBack = findViewById(R.id.iv_back);
        tvPrice = findViewById(R.id.tv_yf_price);
        btnCheckZfb = findViewById(R.id.btn_check_zfb);
        btnCheckWx = findViewById(R.id.btn_check_wx);
        btnTransfer = findViewById(R.id.btn_check_transfer);
        tvSurplusTime = findViewById(R.id.tv_time);
        rlWechat = findViewById(R.id.rl_wechat);
        rlZfb = findViewById(R.id.rl_zfb);
        rlTransfer = findViewById(R.id.rl_transfer);

    }

    @Override
    protected void initListener() {
        btnPay.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
        rlZfb.setOnClickListener(this);
        rlTransfer.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // Created without an app id. payWeChat registers AppConstant.WX_APPID before each request.
        wxapi = WXAPIFactory.createWXAPI(this, null);

        btnCheckWx.setChecked(true);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            lastPage = bundle.getString("lastPage");
            isFromInto = bundle.getString("isFromInto");
            orderCode = bundle.getString("orderCode");
            productCode = bundle.getString("productCode");
        }

        // Reports the page open with "&HOME" as the source when no product code was passed.
        ReportUtil.getInstance().Open("ORD_PAY", TextUtils.isEmpty(productCode) ? "&HOME" : productCode);

        showLoading();
        //如果orderCode 不为空 则根据orderCode 获取订单详情

        if (!TextUtils.isEmpty(orderCode)) {
            presenter.goOrderDetailData(orderCode, 3);
            tvTitleBar.setText("支付订单");
        }
    }

    @Override
    public void setOrderResult(String s) {
        // Completion path for a zero-amount order: it re-enables the button, shows a toast and
        // closes the page through finishPage.
        btnPay.setClickable(true);
        hideLoading();
        ToastUtil.getInstance().showMiddleToast("0元订购成功");
        finishPage(true);
    }

    @Override
    public void setCreateOrderResult(OrderCreateOrderData orderCreateOrderData) {
        // Replaces the order code with the one the server created, so that a confirmation from the
        // transfer dialog uses the new order.
        orderCode = orderCreateOrderData.orderCode;
        hideLoading();
        showTransferDialog();

    }

    @Override
    public void setCreatePrePayOrderData(WechatPrePayOrderData prePayOrderData) {
        hideLoading();
        // payType is read when the prepay response arrives. Only 1 and 2 lead to a payment app,
        // and any other value just hides the loading view.
        if (payType == 1) {
            isOpenWeChat = false;
            payAli(prePayOrderData.getOrderInfo());
        } else if (payType == 2) {
            //组装微信订单，调取微信支付
            payWeChat(prePayOrderData);
            // Set after sendReq so that onResume, which runs when the user comes back from WeChat,
            // triggers the result query.
            isOpenWeChat = true;
        }
    }

    @Override
    public void setCreateConfirmOrderData(String s) {
        if (orderTransferDialog != null) {
            orderTransferDialog.setCommitlickable(true);
        }
        // The posted event reaches this activity's own onFinish, which dismisses the dialogs and
        // closes the page.
        EventBus.getDefault().post(new OrderFinishEvent(true));

    }

    @Override
    public void setQueryPayResult(PayResultData payResultData) {

        Log.e(TAG, "apk订单查询=================PayStatus：" + payResultData.getPayStatus());

        // A status of 0 ends the flow at once. Any other status hands off to presenter polling,
        // which reports through setLooperPayResult.
        if (payResultData.getPayStatus() == 0) {
            btnPay.setClickable(true);
            ToastUtil.getInstance().showMiddleToast("支付成功");
            finishPage(true);
        } else {
            presenter.goStartLooperPayResult(orderCode);
        }
    }

    @Override
    public void setLooperPayResult(PayResultData looperPayResult) {

        Log.e(TAG, "PayResult:" + looperPayResult.getPayStatus());
        // Non-zero statuses are ignored here. Polling is cancelled only after a 0 arrives, and
        // then the page closes.
        if (looperPayResult.getPayStatus() == 0) {
            ToastUtil.getInstance().showMiddleToast("支付成功");
            presenter.goCancleLooperPayResult();
            finishPage(true);
        }
    }

    @Override
    public void updateServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public void setOrderDetail(OrderDetailData data) {

        orderDetailData = data;
        hideLoading();
        tvSurplusTime.setVisibility(View.VISIBLE);
        tvTitle.setText(data.getAssetName());
        btnPay.setText("去付款");
        // The fee is divided by 100 as a float, for example 1990 becomes "19.9" and 500 becomes
        // "5.0".
        tvPrice.setText("" + (data.getPayFee() / 100f));

        //开启倒计时
        startSurplusTime(Integer.parseInt(orderDetailData.getPreTime()) * 1000);

        // A detail pay type of 9 preselects payType 3, and onClick then goes straight to the
        // transfer dialog instead of creating an order again.
        if (data.getPayType() == 9) {
            payType = 3;
            btnCheckZfb.setChecked(false);
            btnCheckWx.setChecked(false);
            btnTransfer.setChecked(true);
        }


    }

    private String serverTime;

    /**
     * Reports success and stores isOrderFlag in the global AppConstant. It then posts
     * OrderFinishEvent to all subscribers and finishes this activity.
     */
    public void finishPage(boolean isOrderFlag) {
        ReportUtil.getInstance().Click("EDU_ORD_SUC", "", TextUtils.isEmpty(productCode) ? "&HOME" : productCode, -1, -1);

        AppConstant.isOrderFlag = isOrderFlag;


        hideLoading();
        EventBus.getDefault().post(new OrderFinishEvent(true));

        finish();
    }

    public void payWeChat(WechatPrePayOrderData data) {

        // Registration is repeated before each request because the API object was created without
        // an app id. The partner, prepay id, nonce, timestamp and sign come unchanged from the
        // server's prepay response. packageValue is the fixed value that WeChat Pay's app payment
        // expects.
        wxapi.registerApp(AppConstant.WX_APPID);
        PayReq request = new PayReq();
        request.appId = AppConstant.WX_APPID;
        request.partnerId = data.getPartnerId();
        request.prepayId = data.getPrepay_id();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getNonce_str();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getSign();
        wxapi.sendReq(request);
    }

    //支付宝支付接口
    public void payAli(final String orderInfo) {
        // PayTask.payV2 blocks while the Alipay UI is open, so it runs on a new thread. The second
        // argument asks the SDK to show its own loading view.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sends the result map to mHandler, so the status is handled on the main thread.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    //线下交易订单号填写弹窗

    private OrderTransferDialog orderTransferDialog;
    private CountDownTimer timer;

    private void showTransferDialog() {

        // The dialog and its listener are built once and reused. The listener reads orderCode when
        // the user commits, so it uses any code that setCreateOrderResult stored later.
        if (orderTransferDialog == null) {
            orderTransferDialog = new OrderTransferDialog(this);

            orderTransferDialog.setClickOrderTransferListener(new ClickOrderTransferListener() {
                @Override
                public void onOrderTransferClick(String orderNo) {
                    // An empty serial number shows a toast and re-enables the commit button
                    // without sending a request.
                    if (orderNo.equals("")) {
                        ToastUtil.getInstance().showMiddleToast("请输入流水单号");
                        orderTransferDialog.setCommitlickable(true);
                        return;
                    }
                    showLoading();
                    // The commit button becomes usable again in setCreateConfirmOrderData or in
                    // the ORDER_TRANSFER branch of onError.
                    presenter.goCreateConfirmOrder(orderCode, orderNo);

                }


                @Override
                public void onDismiss() {
                    btnPay.setClickable(true);
                    // Closing the dialog by any means makes the button usable and posts the finish
                    // event, which closes this page too.
                    EventBus.getDefault().post(new OrderFinishEvent(true));
                }

            });


        }
        orderTransferDialog.show();

    }

    //订单重复弹窗
    private OrderRepetitionDialog orderRepetitionDialog;

    /**
     * Shown when onError reports ORDER_TRANSFER_SEVEN. Its dismissal only re-enables the pay
     * button and keeps the page open.
     */
    private void showRepetitionrDialog() {

        if (orderRepetitionDialog == null) {


            orderRepetitionDialog = new OrderRepetitionDialog(this);

            orderRepetitionDialog.setClickOrderRepetitionListener(new ClickOrderRepetitionListener() {

                @Override
                public void onOrderRepetitionClick() {

                    //打开订单列表
                    doAction("OPEN_ORDER_LIST", null);

                }

                @Override
                public void onDismiss() {
                    btnPay.setClickable(true);
                }

            });


        }
        orderRepetitionDialog.show();

    }

    private float priceOriginal;


    @Override
    public void onClick(View v) {
        // Applies to every click handled here, including the back button and the three option
        // rows.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                if (!TextUtils.isEmpty(lastPage)) {
                    ReportUtil.getInstance().Click("BACK", lastPage, "", -1, -1);
                }
                finish();

                break;
            case R.id.btn_pay:

                if (payType == 2) {
                    // The installation check comes before the button is disabled, so a missing app
                    // leaves the button usable.
                    if (!wxapi.isWXAppInstalled()) {
                        ToastUtil.getInstance().showMiddleToast("您的设备未安装微信客户端");
                        return;
                    }

                    // The pay button stays unclickable until a success path, a failed order
                    // creation or a dialog's onDismiss sets it clickable again, which blocks
                    // repeat taps while a request is pending.
                    btnPay.setClickable(false);

                } else if (payType == 1) {
                    if (!isAliPayInstalled(PayActivity.this)) {
                        ToastUtil.getInstance().showMiddleToast("您的设备未安装支付宝客户端");
                        return;
                    }

                    btnPay.setClickable(false);

                } else if (payType == 3) {


                    btnPay.setClickable(false);

                    // An order whose detail pay type is 9 opens the serial-number dialog directly.
                    // Any other order first gets a new order from the detail fields, and
                    // setCreateOrderResult then opens the dialog with the new order code.
                    if (orderDetailData.getPayType() == 9) {

                        showTransferDialog();
                    } else {
                        showLoading();
                        //线下交易，查看详情，需要重新创建订单
                        presenter.goCreatePreOrder(orderDetailData.getAssetCode(), orderDetailData.getPolicyCode(), orderDetailData.getPayFee() + "", orderDetailData.getSeriesCode(), "", "", orderDetailData.getOrderCode());
                    }
                    // Returns early so the transfer path never requests prepay data.
                    return;

                }
                showLoading();
                // Prepay data is requested only for payType 1 or 2 and only with a known order
                // code.
                if (!TextUtils.isEmpty(orderCode)) {
                    presenter.goCreatePrePayOrderData(orderCode, payType);
                }

                break;
            case R.id.rl_wechat:

                payType = 2;

                btnCheckZfb.setChecked(false);
                btnCheckWx.setChecked(true);
                btnTransfer.setChecked(false);
                break;
            case R.id.rl_zfb:
                payType = 1;

                btnCheckZfb.setChecked(true);
                btnCheckWx.setChecked(false);
                btnTransfer.setChecked(false);
                break;
            case R.id.rl_transfer:
                payType = 3;

                btnCheckZfb.setChecked(false);
                btnCheckWx.setChecked(false);
                btnTransfer.setChecked(true);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isOpenWeChat is false on the first resume and after any resume that has already handled
        // WeChat. Both flags are cleared before acting, so a later resume does not query again.
        if (isOpenWeChat) {
            isOpenWeChat = false;
            if (AppConstant.isWXPay) {
                AppConstant.isWXPay = false;
                showLoading();
                presenter.goQueryPayResult(orderCode, 2);
            } else {
                // When the global WeChat flag was not set, the return from WeChat is treated as a
                // cancellation.
                finish();
                ToastUtil.getInstance().showMiddleToast("您取消了支付");
            }
        }
    }

    /**
     * Each request is told apart by its error name. Errors named ORDER_REQUEST_COUPON, and names
     * not listed here, only hide the loading view.
     */
    @Override
    public void onError(ApiException e) {
        hideLoading();
        String errorName = e.getErrorName();
        if (errorName.equals(AppConstant.REQUEST_ORDER_DETAIL)) {
            // A netState of 0 selects the no-network error view, and any other value selects the
            // generic error view. Both receive the error name joined with its code.
            if (AppConstant.netState == 0) {
                showErrorView(VIEW_NO_NET, e.getErrorName() + e.getErrorCode());
            } else {
                showErrorView(VIEW_ERROR, e.getErrorName() + e.getErrorCode());
            }

        } else if (errorName.equals(AppConstant.DEAIL_REQUEST_CREATE_PAY_ORDER)) {
            // A failed prepay request closes the page without a message.
            finish();
        } else if (errorName.equals(AppConstant.ORDER_REQUEST_CREATE_ORDER)) {
            btnPay.setClickable(true);
            if (AppConstant.netState == 0) {
                ToastUtil.getInstance().showMiddleToast("网络出现异常，请检查网络");
            } else {
                ToastUtil.getInstance().showMiddleToast("订单生成失败，请稍后重试");
            }
        } else if (!errorName.equals(AppConstant.ORDER_REQUEST_COUPON)) {
            if (errorName.equals(AppConstant.ORDER_TRANSFER_SEVEN)) {
                if (AppConstant.netState == 0) {
                    // With netState 0 the button is made usable here. Otherwise the repetition
                    // dialog's onDismiss does it.
                    btnPay.setClickable(true);
                }
                showRepetitionrDialog();
            } else if (errorName.equals(AppConstant.ORDER_TRANSFER)) {
                if (orderTransferDialog != null) {
                    orderTransferDialog.setCommitlickable(true);
                }
                ToastUtil.getInstance().showMiddleToast(e.getErrorMsg());
            }

        }

    }


    @Override
    protected void initPresenter() {
        presenter = new PayPresenter(this, new PayModel());
    }


    public void startSurplusTime(long millisInFuture) {

        // Ticks every 1000 ms until zero; the first onTick comes right after start. onFinish
        // disables the pay button for the rest of this screen's life.
        timer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                tvSurplusTime.setText("待付款，剩余 " + DateUtils.
                        formatDuring(millisUntilFinished));
            }


            @Override
            public void onFinish() {
                tvSurplusTime.setText("订单超时：" + "已取消");
                btnPay.setSelected(false);
                btnPay.setEnabled(false);

            }

        };
        timer.start();

    }

    /**
     * Splits whole seconds into minutes and seconds, each padded to two digits, for example 65000
     * gives "01:05". Minutes are not capped, so 3600000 gives "60:00".
     */
    public String formatTime(long ms) {

        long ss = ms / 1000;
        int min = (int) (ss / 60);
        int sec = (int) (ss % 60);
        if (min < 10) {
            if (sec < 10) {
                return "0" + min + ":0" + sec;
            } else {
                return "0" + min + ":" + sec;
            }
        } else {
            if (sec < 10) {
                return min + ":0" + sec;
            } else {
                return min + ":" + sec;
            }
        }

    }

    //判断是否安装了支付宝
    public static boolean isAliPayInstalled(Context context) {
        // Checks whether any activity handles an alipays: view intent; resolveActivity returns
        // null when none does.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getKeyCode();
        return super.onKeyDown(keyCode, event);
    }


    //**********************************************---关闭本页---*******************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(OrderFinishEvent event) {
        // The dialogs are dismissed before finishing so that no dialog window stays attached to
        // the destroyed activity.
        if (event.isFinish()) {
            if (orderTransferDialog != null) {
                orderTransferDialog.dismiss();
            }
            if (orderRepetitionDialog != null) {
                orderRepetitionDialog.dismiss();
            }
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from updating the views after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
