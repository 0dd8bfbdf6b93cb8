/*
 * Shows one order's detail page and lets the user pay for it, cancel it, delete it or request an
 * invoice. initData reads the order code and status from the launching extras. Every onResume
 * shows the loader and asks the presenter for the detail again, so the page is rebuilt after
 * returning from the pay or invoice screen. The presenter answers through setOrderDetail,
 * setDeleteOrderSuccess, setCancleOrder or onError. For an order awaiting payment, one
 * CountDownTimer held in a field counts down the time left to pay; it is replaced on each new
 * detail and cancelled in onDestroy.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderDetailContract;
import cn.melsaza.dalnotra.caiq.mvp.model.OrderDetailModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.OrderDetailPresenter;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;
import cn.melsaza.dalnotra.caiq.utils.StatusBarUtils;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;

/**
 * des: 订单详情
 */
public class OrderDetailActivity extends BaseActivity<OrderDetailContract.Presenter>
        implements OrderDetailContract.View, View.OnClickListener {

    private TextView tvCountdown;
    private LinearLayout llOver;
    private ImageView ivOver;
    private TextView tvOver;
    private RelativeLayout detailDes;
    private LinearLayout llDes;

    private ImageView ivBack;

    private TextView tvTitle, totalPrice, zkjPrice, yhPrice, payPrice, payNumber,
            payTime, payWay, creatTime;

    private Button btnDeleteOrder, btnBill;
    //待支付
    private LinearLayout llPay;
    private Button btnCancelOrder,btnPay;
    private String orderCode;
    /**
     * Picks the header branch in setOrderDetail: 1 shows completed, 3 shows awaiting payment, and
     * any other value shows awaiting confirmation. It stays 0 when no extras were passed.
     */
    private int orderStatus;//订单状态
    /**
     * Only one countdown runs at a time, because startSurplusTime cancels the old one before
     * creating another.
     */
    private CountDownTimer timer;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        tvCountdown = findViewById(R.id.tv_countdown);
        llOver = findViewById(R.id.ll_over);
        ivOver = findViewById(R.id.iv_over);
        tvOver = findViewById(R.id.tv_over);
        llDes = findViewById(R.id.rl_des);
        detailDes=findViewById(R.id.detail_des);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        totalPrice = findViewById(R.id.total_price);
        zkjPrice = findViewById(R.id.zkj_price);
        yhPrice = findViewById(R.id.yh_price);
        payPrice = findViewById(R.id.pay_price);
        payNumber = findViewById(R.id.pay_number);
        payTime = findViewById(R.id.pay_time);
        creatTime = findViewById(R.id.creat_time);
        payWay = findViewById(R.id.pay_way);
        btnDeleteOrder = findViewById(R.id.btn_delete_order);
        btnBill = findViewById(R.id.btn_bill);
        //待支付
        llPay = findViewById(R.id.ll_pay);
        btnCancelOrder = findViewById(R.id.btn_cancel_order);
        btnPay = findViewById(R.id.btn_pay);
        StatusBarUtils.setStatusTextColor(false, this);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        btnDeleteOrder.setOnClickListener(this);
        btnBill.setOnClickListener(this);
        btnCancelOrder.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without extras, orderCode stays null and orderStatus stays 0. The request in onResume
        // then goes out with a null code, and the page takes the awaiting-confirmation branch.
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            orderCode = bundleExtra.getString("orderCode", "");
            orderStatus=bundleExtra.getInt("status");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData refreshes the page each time it returns to the
        // foreground. hideLoading is called from both setOrderDetail and onError.
        showLoading();
        presenter.goOrderDetail(orderCode,orderStatus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_cancel_order:
                presenter.goCancleOrder(orderCode);
                break;
            case R.id.btn_delete_order:
                presenter.goDeleteOrder(orderCode);
                break;
            case R.id.btn_pay:  //支付
                // Pay and invoice screens are opened by route name through doAction. Each gets the
                // order code under the same "orderCode" key this screen reads in initData.
                Bundle bundle=new Bundle();
                bundle.putString("orderCode",orderCode);
                doAction("OPEN_PAY",bundle);
                break;
            case R.id.btn_bill:  //开票
                Bundle bundle1=new Bundle();
                bundle1.putString("orderCode",orderCode);
                doAction("OPEN_BILL",bundle1);
                break;
            default:
                break;
        }
    }

    @Override
    public void setOrderDetail(OrderDetailData orderDetailData) {
        hideLoading();
        llOver.setVisibility(View.VISIBLE);
        // Completed orders show the invoice button, whose label and clickability follow the
        // invoicing status. With 0 the user can still apply; 1 and 2 mean already invoiced and
        // stop clicks; any other value keeps the layout's default label.
        if (orderStatus==1) {  //明确已完成
            ivOver.setImageResource(R.drawable.icon_order_comp);
            tvOver.setText("已完成");
            btnBill.setVisibility(View.VISIBLE);
            btnBill.setVisibility(View.VISIBLE);

            if(orderDetailData.getInvoicingStatus()==0){   //开票
                btnBill.setText("申请开票");
            }else  if(orderDetailData.getInvoicingStatus()==1){
                btnBill.setText("发票已开");
                btnBill.setBackgroundColor(getResources().getColor(R.color.color0));
                btnBill.setClickable(false);
            }else  if(orderDetailData.getInvoicingStatus()==2){
                btnBill.setText("已开发票");
                btnBill.setClickable(false);
            }


        } else {
            if (orderStatus==3){//待支付
                tvCountdown.setVisibility(View.VISIBLE);
                ivOver.setImageResource(R.drawable.icon_order_wait);
                tvOver.setText("待支付");
                llPay.setVisibility(View.VISIBLE);
                // preTime holds the remaining seconds as a string and is turned into milliseconds:
                // "900" gives 900000 ms, a 15-minute countdown. An empty or non-numeric value
                // makes Integer.parseInt throw NumberFormatException.
                startSurplusTime(Integer.parseInt(orderDetailData.getPreTime())*1000);
                }else {
                    ivOver.setImageResource(R.drawable.icon_order_wait);
                    tvOver.setText("待确认");
                }
        }
        llDes.setVisibility(View.VISIBLE); //订单详情
        detailDes.setVisibility(View.VISIBLE);//详情内容
        // Amounts are divided by 100.0 and printed with double's default formatting. A coupon of
        // 1990 shows as "- ¥ 19.9" and 2000 as "- ¥ 20.0".
        yhPrice.setText("- ¥ " + orderDetailData.getCouponDenomination()/ 100.0);
        // setFlags replaces the paint's flags with strike-through plus anti-aliasing, which
        // crosses out the original price.
        totalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        totalPrice.setText("¥ " + orderDetailData.getOriginalFee()/ 100.0);
        zkjPrice.setText("¥ " + orderDetailData.getDiscountFee()/ 100.0);
        tvTitle.setText(orderDetailData.getAssetName());
        payPrice.setText("¥ " + orderDetailData.getPayFee()/ 100.0);
        payNumber.setText("订单编号：" + orderCode);
        creatTime.setText("创建时间：" + orderDetailData.getCreateTime());
        // An empty or null pay time is treated as unpaid, so payment time and method are hidden
        // and the shorter background is used.
        if (TextUtils.isEmpty(orderDetailData.getPayTime())) {//未支付
            llDes.setBackgroundResource(R.drawable.bg_order_detail_b_short);
            payTime.setVisibility(View.GONE);
            payWay.setVisibility(View.GONE);
        } else {
            llDes.setBackgroundResource(R.drawable.bg_order_detail_b);
            payTime.setVisibility(View.VISIBLE);
            payTime.setText("支付时间：" + orderDetailData.getPayTime());
            String payWayText;
            // Codes 1, 2 and 9 have their own payment-method labels; every other code gets the
            // generic label.
            switch (orderDetailData.getPayType()) {
                case 1:
                    payWayText = "支付方式：支付宝支付";
                    break;
                case 2:
                    payWayText = "支付方式：微信支付";
                    break;
                case 9:
                    payWayText = "支付方式：对公转账";
                    break;
                default:
                    payWayText = "支付方式：其他";
                    break;
            }
            payWay.setVisibility(View.VISIBLE);
            payWay.setText(payWayText);
        }
    }



    @Override
    public void setDeleteOrderSuccess(String status) {
        // Both success callbacks close the screen right after the toast. OrderListActivity reloads
        // its list in onResume once an item has been opened from it.
        ToastUtil.getInstance().showMiddleToast("订单已删除");
        finish();
    }

    @Override
    public void setCancleOrder(String status) {
        ToastUtil.getInstance().showMiddleToast("订单已取消");
        finish();
    }

    @Override
    public void onError(ApiException e) {
        hideLoading();
        // Failures are told apart by the request name on the exception. A failed detail load
        // replaces the page with the no-network view when AppConstant.netState is 0, and with the
        // no-data view otherwise. Delete and cancel failures only show a toast, and any other name
        // just hides the loader.
        String apiName=e.getErrorName();
        if (TextUtils.equals(apiName, AppConstant.PERSONAL_REQUEST_ORDER_DETAIL)) {
            if (AppConstant.netState == 0) {
                showErrorView(VIEW_NO_NET,"");
            } else {
                showErrorView(VIEW_NO_DATA,"");
            }
        } else if (TextUtils.equals(apiName, AppConstant.PERSONAL_REQUEST_DELETE_ORDER)) {
            ToastUtil.getInstance().showMiddleToast("订单删除失败，请稍后重试");
        }else if (TextUtils.equals(apiName, AppConstant.REQUEST_CANCLE_ORDER)) {
            ToastUtil.getInstance().showMiddleToast("订单取消失败，请稍后重试");
        }
    }



    public void startSurplusTime(long time) {
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 1000 ms and rewrites the remaining time through DateUtils.formatDuring. When
        // it finishes, the pay and cancel buttons are disabled so the expired order can no longer
        // be acted on here.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountdown.setText("待付款，剩余 " + DateUtils.formatDuring(millisUntilFinished));
            }//倒计时结束之后
            @Override
            public void onFinish() {
                tvCountdown.setText("订单超时：已取消");
                btnPay.setSelected(false);
                btnPay.setEnabled(false);
                btnCancelOrder.setSelected(false);
                btnCancelOrder.setEnabled(false);
            }
        };
        timer.start();
    }


    /**
     * Formats milliseconds as zero-padded minutes:seconds without wrapping minutes at an hour. For
     * example, 65000 gives "01:05" and 3725000 gives "62:05".
     */
    public   String formatTime(final long mss) {
            final int seconds = (int) (mss / 1000 % 60);
            final int minutes = (int) (mss / 1000 / 60);
            StringBuffer DateStr = new StringBuffer();
        if (minutes<10){
           if (seconds<10){
            DateStr.append("0"+minutes+":").append("0"+seconds);
           }else{
               DateStr.append("0"+minutes+":").append(seconds);
           }
        }else {
            if (seconds<10){
                DateStr.append(minutes+":").append("0"+seconds);
            }else {
                DateStr.append(minutes+":").append(seconds);
            }
        }
            return DateStr.toString();
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderDetailPresenter(this, new OrderDetailModel());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from writing to this activity's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


}
