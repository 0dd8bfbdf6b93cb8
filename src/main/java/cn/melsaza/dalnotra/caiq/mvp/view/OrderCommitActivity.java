/*
 * Order confirmation screen: it shows a package's list and discounted price from the launching
 * intent, asks the presenter for coupons, and displays the payable price for the chosen coupon.
 * Presenter callbacks (setCoupon, setCreateOrderResult, setOrderResult, setOrderDetail, onError)
 * hide the loading state and update the views. Coupon choice is kept in couponList and
 * couponIndex, and the pay click reads them to pick between a zero-price order and a normal
 * pre-order. setOrderDetail switches the screen to a pending-payment mode with a countdown.
 * finishPage reports the outcome and posts an OrderFinishEvent before closing.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.evnet.OrderFinishEvent;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderCommitContract;
import cn.melsaza.dalnotra.caiq.mvp.model.OrderCommitModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.OrderCommitPresenter;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.widget.CouponSelectPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单确认页
 */
public class OrderCommitActivity extends BaseActivity<OrderCommitContract.Presenter> implements OrderCommitContract.View, View.OnClickListener, ClickOverAllListener {
    private String TAG = "PayActivity";
    private List<CouponData.DataBean> couponList;
    private TextView totalPrice;
    private TextView zkjPrice;
    private TextView tvYfPrice;
    private TextView tvPrice;
    private Button btnPay;
    private ImageView ivBack;
    private ImageView ivCoupon;
    private TextView tvCoupon;
    private TextView tvTitle;
    private TextView tvTitleBar;

    private OrderPricesData.PackagePriceListBean.PricingListBean mPricingListBean;
    /**
     * Discounted price in cents, as read from the pricing bean; the views show it divided by 100
     * (1990 shows as 19.9), and coupon denominations are subtracted from it in the same unit.
     */
    private int discountPrice;
    private TextView tvOrderNumber;
    private TextView tvOrderTime;

    private String orderCode;
    private CountDownTimer timer;
    private LinearLayout llBottomPay;
    private RelativeLayout desCard;
    private TextView tvSurplusTime;
    private RelativeLayout rlPrice;
    private TextView btnCancle;
    private String lastPage;

    /**
     * Result code handed to setResult in finishPage when the caller passed isFromInto "1".
     */
    private static final int SDK_PAY_FLAG = 1;
    private String productCode;
    private int currentPrice;
    private String seriesCode;
    private String isFromInto;
    private RelativeLayout orderDesCard;
    private float priceOriginal;

    @Override
    protected void initView() {
        tvTitleBar = (TextView) findViewById(R.id.tv_title_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        totalPrice = (TextView) findViewById(R.id.total_price);
        zkjPrice = (TextView) findViewById(R.id.zkj_price);
        tvYfPrice = (TextView) findViewById(R.id.tv_yf_price);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        btnPay = (Button) findViewById(R.id.btn_pay);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivCoupon = (ImageView) findViewById(R.id.iv_coupon);
        tvSurplusTime = (TextView) findViewById(R.id.tv_time);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        rlPrice = (RelativeLayout) findViewById(R.id.rl_price);
        btnCancle = (TextView) findViewById(R.id.btn_cancle);
        llBottomPay = (LinearLayout) findViewById(R.id.ll_bottomof);
        desCard = (RelativeLayout) findViewById(R.id.card_des);
        orderDesCard = (RelativeLayout) findViewById(R.id.order_des_card);
    }

    @Override
    protected void initListener() {
        btnPay.setOnClickListener(this);
        tvCoupon.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // All extras are optional; without "orderCodeData" the bean stays null, so no price is
        // shown and no coupon request is made.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            lastPage = extras.getString("lastPage");
            isFromInto = extras.getString("isFromInto");
            productCode = extras.getString("productCode");
            seriesCode = extras.getString("seriesCode");
            mPricingListBean = (OrderPricesData.PackagePriceListBean.PricingListBean) extras.getSerializable("orderCodeData");
        }

        if (mPricingListBean != null) {
            desCard.setVisibility(View.VISIBLE);
            llBottomPay.setVisibility(View.VISIBLE);

            mPricingListBean.isSingle();
            String policyName = mPricingListBean.getPolicyName();
            tvTitle.setText(policyName);
            discountPrice = mPricingListBean.getDiscountPrice();
            // Float division turns cents into yuan: 2990 becomes 29.9.
            priceOriginal = discountPrice / 100f;
            tvYfPrice.setText("¥ " + priceOriginal);
            tvPrice.setText(priceOriginal + "");
            // Replacing the paint flags turns on strike-through for the list price and keeps
            // anti-aliasing; flags not in this pair are cleared.
            totalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            totalPrice.setText("¥" + mPricingListBean.getPrice() / 100f);
            zkjPrice.setText("¥" + mPricingListBean.getDiscountPrice() / 100f);

            // The loading state stays up until setCoupon or onError hides it.
            showLoading();
            // The coupon query is sent the discounted price in cents.
            presenter.goCoupon("validity", this.discountPrice, 1, 100);
        }
    }

    @Override
    public void setOrderResult(String response) {
        hideLoading();
        ToastUtil.getInstance().showMiddleToast("0元订购成功");
        finishPage(true);
    }

    @Override
    public void setCreateOrderResult(OrderCreateOrderData response) {
        hideLoading();
        // The pay button was made unclickable in onClick; it is turned back on only here or in
        // onError.
        btnPay.setClickable(true);
        orderCode = response.orderCode;
        // The payment screen gets the caller context (lastPage, isFromInto) along with the new
        // order and product codes, so it can route the same way finishPage does.
        Bundle bundle = new Bundle();
        bundle.putString("lastPage", lastPage);
        bundle.putString("isFromInto", isFromInto);
        bundle.putString("orderCode", orderCode);
        bundle.putString("productCode", productCode);
        doAction("OPEN_PAY", bundle);
    }

    @Override
    public void setCoupon(CouponData response) {
        hideLoading();
        Log.e("----------", "得到优惠券");
        couponList = response.getData();
        // This server time is what showCouponSelect compares coupon end times against.
        serverTime = response.getTime();
        if (couponList != null && couponList.size() > 0) {
            // The first returned coupon is preselected; without any coupon isCouponClick stays
            // false and tapping the coupon row does nothing.
            isCouponClick = true;
            couponIndex = 0;
            CouponData.DataBean bean = couponList.get(couponIndex);
            int money = bean.getDenomination();
            // The payable price is clamped at zero: 1990 cents minus a 500-cent coupon shows 14.9,
            // and a 3000-cent coupon shows 0.0.
            float price = Math.max(0, discountPrice - money) / 100f;
            tvCoupon.setText((money / 100f) + "元" + bean.getType());
            tvPrice.setText("" + price);
            tvYfPrice.setText("¥ " + price);
            tvCoupon.setTextColor(getResources().getColor(R.color.color1));
            ivCoupon.setBackgroundResource(R.drawable.icon_order_all_normal);
        }
    }

    private String serverTime;

    @Override
    public void updateServerTime(String time) {
        serverTime = time;
    }

    @Override
    public void setOrderDetail(OrderDetailData bean) {
        hideLoading();
        desCard.setVisibility(View.VISIBLE);
        llBottomPay.setVisibility(View.VISIBLE);
        orderDesCard.setVisibility(View.VISIBLE);
        // The order detail's fees are in cents like the pricing bean's; here the payable fee is
        // divided by the double 100.0, not a float.
        currentPrice = bean.getPayFee();
        tvSurplusTime.setVisibility(View.VISIBLE);
        // Pending-payment mode: the coupon price row is hidden, while the countdown and cancel
        // button are shown.
        rlPrice.setVisibility(View.GONE);
        btnCancle.setVisibility(View.VISIBLE);

        tvTitle.setText(bean.getAssetName());
        btnPay.setText("支付");
        totalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        totalPrice.setText("¥" + bean.getOriginalFee() / 100f);
        zkjPrice.setText("¥" + bean.getDiscountFee() / 100f);
        if (!TextUtils.isEmpty(bean.getCouponDictionaryName())) {
            tvCoupon.setText(bean.getCouponDictionaryName());
        } else {
            tvCoupon.setText("暂无优惠券");
        }
        tvYfPrice.setText("¥ " + bean.getPayFee() / 100.0);
        tvCoupon.setTextColor(getResources().getColor(R.color.color20));
        ivCoupon.setBackgroundResource(R.drawable.icon_order_all);

        // orderCode here is the field that only setCreateOrderResult assigns in this class.
        tvOrderNumber.setText("订单编号：" + orderCode);

        tvOrderTime.setText("创建时间：" + bean.getCreateTime());
        // preTime is a count of seconds held as a string; it is turned into milliseconds for the
        // countdown, and a non-numeric value makes Integer.parseInt throw NumberFormatException.
        startSurplusTime(Integer.parseInt(bean.getPreTime()) * 1000);
    }

    /**
     * isCouponClick gates the coupon picker; couponIndex is the position in couponList of the
     * coupon used for display and for the order.
     */
    private boolean isCouponClick = false;
    private int couponIndex = 0;

    public void finishPage(boolean resultStr) {
        // When productCode is empty the report uses "&HOME" in its place.
        ReportUtil.getInstance().Click("EDU_ORD_SUC", "", TextUtils.isEmpty(productCode) ? "&HOME" : productCode, -1, -1);
        hideLoading();
        // "1" returns the result to the calling activity, "2" opens home instead, and any other
        // value just closes.
        if ("1".equals(isFromInto)) {
            Intent data = new Intent();
            data.putExtra("PayResult", resultStr);
            setResult(SDK_PAY_FLAG, data);
        } else if ("2".equals(isFromInto)) {
            doAction("OPEN_HOME", null);
        }
        // As after a payment: the player refreshes its order state and the package page closes.
        AppConstant.isOrderFlag = resultStr;
        EventBus.getDefault().post(new OrderFinishEvent(true));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the previous one are dropped, so one press cannot start two
        // order requests.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_coupon:
                if (isCouponClick)
                    showCouponSelect();
                break;
            case R.id.btn_pay:
                showLoading();
                // Unclickable until setCreateOrderResult or onError re-enables it; setOrderResult
                // closes the page instead.
                btnPay.setClickable(false);
                // The size check covers a coupon list that showCouponSelect has emptied; then the
                // order is created with no coupon.
                if (couponList != null && couponList.size() > couponIndex) {
                    CouponData.DataBean couponBean = couponList.get(couponIndex);
                    // A coupon worth at least the discounted price leaves nothing to pay, so the
                    // zero-price request is used: a 2000-cent coupon on a 1990-cent price goes
                    // this way, a 500-cent one takes the pre-order path.
                    if (couponBean.getDenomination() >= mPricingListBean.getDiscountPrice()) {
                        //调用免费接口
                        presenter.goCreateOrderRnZero(productCode, mPricingListBean.getPolicyCode(), mPricingListBean.getDiscountPrice() + "", seriesCode, couponBean.getCode(), couponBean.getCouponDictCode());
                    } else {
                        //生成正常订单
                        presenter.goCreatePreOrder(productCode, mPricingListBean.getPolicyCode(), mPricingListBean.getDiscountPrice() + "", seriesCode, couponBean.getCode(), couponBean.getCouponDictCode());
                    }
                } else {
                    // No coupon: empty strings are sent for both coupon codes.
                    presenter.goCreatePreOrder(productCode, mPricingListBean.getPolicyCode(), mPricingListBean.getDiscountPrice() + "", seriesCode, "", "");
                }
                break;
            case R.id.iv_back:
                if (!TextUtils.isEmpty(lastPage)) {
                    ReportUtil.getInstance().Click("BACK", lastPage, "", -1, -1);
                }
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * M层的错误回调
     *
     * @param e 异常
     */
    @Override
    public void onError(ApiException e) {
        hideLoading();
        btnPay.setClickable(true);
        String errorName = e.getErrorName();
        if (errorName.equals(AppConstant.REQUEST_ORDER_DETAIL)) {
            // A netState of 0 picks the no-network error view; otherwise the general error view is
            // shown with the name and code.
            if (AppConstant.netState == 0) {
                showErrorView(VIEW_NO_NET, e.getErrorName() + e.getErrorCode());
            } else {
                showErrorView(VIEW_ERROR, e.getErrorName() + e.getErrorCode());
            }
        } else if (errorName.equals(AppConstant.DEAIL_REQUEST_CREATE_PAY_ORDER)) {
            // A failed pay-order creation closes the screen.
            finish();
        } else if (errorName.equals(AppConstant.ORDER_REQUEST_CREATE_ORDER)) {
            if (AppConstant.netState == 0) {
                ToastUtil.getInstance().showMiddleToast("网络出现异常，请检查网络");
            } else {
                ToastUtil.getInstance().showMiddleToast("订单生成失败，请稍后重试");
            }
        } else if (errorName.equals(AppConstant.ORDER_REQUEST_COUPON)) {

        }
    }


    /**
     * Selecting the already selected position does nothing; otherwise the coupon label and both
     * price views are recomputed from the new coupon, with the same zero clamp as setCoupon.
     */
    @Override
    public void clickItem(String value, String code, int index) {
        if (index == couponIndex) {
            return;
        }
        couponIndex = index;
        if (couponList != null && couponList.size() > 0) {
            // index must be within the current couponList, as the popup and showCouponSelect
            // supply it.
            CouponData.DataBean bean = couponList.get(index);
            int money = bean.getDenomination();
            float price = Math.max(0, discountPrice - money) / 100f;
            tvCoupon.setText((money / 100f) + "元" + bean.getType());
            tvPrice.setText("" + price);
            tvYfPrice.setText("¥ " + price);
            tvCoupon.setTextColor(getResources().getColor(R.color.color1));
            ivCoupon.setBackgroundResource(R.drawable.icon_order_all_normal);
        }
    }

    /**
     * time is in milliseconds and the countdown ticks once a second; the timer is kept in a field
     * so onDestroy can cancel it.
     */
    public void startSurplusTime(long time) {
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long time) {
                tvSurplusTime.setText("待付款，剩余 " + formatTime(time));
            }

            @Override
            public void onFinish() {
                // At expiry the pay button is disabled, so an expired order cannot be paid from
                // this screen.
                tvSurplusTime.setText("订单超时：已取消");
                btnPay.setSelected(false);
                btnPay.setEnabled(false);
            }
        };
        timer.start();
    }

    /**
     * Milliseconds become zero-padded minutes and seconds, rounding down: 125000 gives 125 s,
     * "02:05", and 754000 gives "12:34"; minutes are not wrapped into hours, so 3600000 gives
     * "60:00".
     */
    public String formatTime(long time) {
        long second_time = time / 1000;
        int minute = (int) (second_time / 60);
        int second = (int) (second_time % 60);
        String time_format = "";
        if (minute < 10) {
            if (second < 10) {
                time_format = ("0" + minute) + (":0" + second);
            } else {
                time_format = ("0" + minute) + (":" + second);
            }
        } else {
            if (second < 10) {
                time_format = minute + (":0" + second);
            } else {
                time_format = minute + (":" + second);
            }
        }
        return time_format;
    }

    private CouponSelectPopupWindow mCouponSelectPopupWindow;

    /**
     * Before showing the picker, the list is cut down to the coupons for which
     * DateUtils.compareTwoTimeStr returns true when comparing serverTime with the coupon's end
     * time.
     */
    public void showCouponSelect() {
        List<CouponData.DataBean> timeList = new ArrayList<>();
        for (int i = 0; i < couponList.size(); i++) {
            CouponData.DataBean bean = couponList.get(i);
            boolean isNotTimeOut = DateUtils.compareTwoTimeStr(serverTime, "yyyy-MM-dd HH:mm:ss", bean.getEndTime(), "yyyy-MM-dd HH:mm:ss");
            if (isNotTimeOut) {
                timeList.add(bean);
            }
        }
        boolean listChanged = timeList.size() != couponList.size();
        // The selected coupon is captured before couponList is replaced, so its new position can
        // be found in the filtered list.
        CouponData.DataBean chosen = couponList.size() > couponIndex ? couponList.get(couponIndex) : null;
        couponList = timeList;
        // With nothing left, the picker is not shown, tapping is disabled, and the price falls
        // back to the undiscounted discountPrice.
        if (couponList.size() == 0) {
            isCouponClick = false;
            ToastUtil.getInstance().showMiddleToast("暂无可用优惠券");
            tvCoupon.setText("暂无优惠券");
            tvCoupon.setTextColor(getResources().getColor(R.color.color20));
            ivCoupon.setBackgroundResource(R.drawable.icon_order_all);
            float price = discountPrice / 100f;
            tvYfPrice.setText("¥ " + price);
            tvPrice.setText("" + price);
            return;
        }
        // When coupons were dropped, the shown coupon and price are set again from the shorter list.
        if (listChanged) {
            // indexOf gives -1 when the chosen coupon was filtered out, which Math.max turns into
            // the first coupon; setting couponIndex to -1 gets past clickItem's same-index check
            // so the views are always refreshed.
            int index = Math.max(0, couponList.indexOf(chosen));
            couponIndex = -1;
            clickItem(null, null, index);
        }
        // The popup is built once and reused; later calls only hand it the current list.
        if (mCouponSelectPopupWindow == null) {
            mCouponSelectPopupWindow = new CouponSelectPopupWindow(this, couponList);
            mCouponSelectPopupWindow.setClippingEnabled(false);
            mCouponSelectPopupWindow.setOverAllClickListener(this);
        } else {
            mCouponSelectPopupWindow.updateDeviceList(couponList);
        }

        // The y offset is the part of the window below the visible display frame: a 1920-pixel
        // decor view with a frame bottom of 1800 lifts the popup by 120 pixels.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int windowHeight = getWindow().getDecorView().getHeight();
        mCouponSelectPopupWindow.showAtLocation(getWindow()
                        .getDecorView(), Gravity.BOTTOM, 0,
                windowHeight - rect.bottom);
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderCommitPresenter(this, new OrderCommitModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_commit;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open coupon popup first and consumes the key; otherwise normal back
        // handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mCouponSelectPopupWindow != null && mCouponSelectPopupWindow.isShowing()) {
                mCouponSelectPopupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread; finishPage posts an event with true, so every receiving screen
     * that gets true closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(OrderFinishEvent finishEvent) {
        boolean finish = finishEvent.isFinish();
        if (finish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating views after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
