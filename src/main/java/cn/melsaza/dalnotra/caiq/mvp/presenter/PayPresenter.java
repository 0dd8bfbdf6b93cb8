/*
 * Runs order creation, pre-pay creation, order confirmation and pay result queries against the
 * model, and reports each result or failure to the view with a failure name for each step. Only
 * the zero-price path chains two requests, where creating the order starts the free-order result
 * query. Every other request is started by the view and its result returned to it. Result polling
 * and a local server clock are kept in Disposable fields, so each restart first disposes the
 * previous run, and goCancleLooperPayResult stops polling.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import android.util.Log;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.entity.PayResultData;
import cn.melsaza.dalnotra.caiq.entity.WechatPrePayOrderData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.PayContract;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 支付页面
 */
public class PayPresenter extends BasePresenter<PayContract.View, PayContract.Model> implements PayContract.Presenter {

    /**
     * Timer that drives polling every 3 seconds. It is null when no polling is running.
     */
    private Disposable timerQueryDisposable;

    /**
     * The single poll request in flight. It is disposed before the next one starts, so replies
     * cannot pile up.
     */
    private Disposable queryOrderDisposable;

    /**
     * Server time in milliseconds, seeded by updateServerTime and advanced by 1000 on each
     * one-second tick.
     */
    private long serverTime;

    /**
     * Ticker that advances serverTime. It is replaced on each call to updateServerTime.
     */
    private Disposable updateServerTimeDisposable;

    private String TAG = "PayPresenter";

    public PayPresenter(PayContract.View rootView, PayContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goCreateOrderRnZero(String productCode, String policyCode, String price, String seriesCode, String couponCode, String couponDictCode) {
        // Zero-price orders pass an empty order code and go straight to the free-order result
        // check, with no pay step.
        mModel.requestCreatePreOrder(productCode, policyCode, price, seriesCode, couponCode, couponDictCode, "")
                .as(bindLifecycle())
                .subscribe(new Observer<OrderCreateOrderData>() {

                    @Override
                    public void onSuccess(OrderCreateOrderData orderCreateOrderData) {
                        String orderCode = orderCreateOrderData.getOrderCode();
                        // The order code from the creation reply is the only link between the two
                        // requests. A failure in the second step is reported under
                        // ORDER_REQUEST_ZERO instead of the creation name, so the view can tell
                        // which step failed.
                        goQueryZeroPayResult(orderCode);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.ORDER_REQUEST_CREATE_ORDER);
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goQueryZeroPayResult(String orderCode) {
        mModel.requestCreateFreeOrderResult(orderCode)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSuccess(String s) {
                        // The server's reply text is dropped and the view always gets an empty
                        // string, so only the success callback itself carries the result.
                        mRootView.setOrderResult("");
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.ORDER_REQUEST_ZERO);
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goCreatePreOrder(String productCode, String policyCode, String price, String seriesCode, String couponCode, String couponDictCode, String orderCode) {
        // Unlike the zero-price path, the caller's orderCode is passed through, and the created
        // order goes to the view instead of into another request.
        mModel.requestCreatePreOrder(productCode, policyCode, price, seriesCode, couponCode, couponDictCode, orderCode)
                .as(bindLifecycle())
                .subscribe(new Observer<OrderCreateOrderData>() {
                    @Override
                    public void onSuccess(OrderCreateOrderData orderCreateOrderData) {
                        mRootView.setCreateOrderResult(orderCreateOrderData);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        // Error code E0000000 (a repeated order) gets its own error name; every
                        // other failure is an order creation failure. The error code must not be
                        // null here.
                        if (exception.getErrorCode().equals("E0000000")) {
                            exception.setErrorName(AppConstant.ORDER_TRANSFER_SEVEN);
                        } else {
                            exception.setErrorName(AppConstant.ORDER_REQUEST_CREATE_ORDER);
                        }
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goCreatePrePayOrderData(String orderCode, int payType) {
        // payType is forwarded unchanged. The pre-pay data that comes back goes to the view, and a
        // failure is named DEAIL_REQUEST_CREATE_PAY_ORDER.
        mModel.requseCreatePrePayOrderData(orderCode, payType)
                .as(bindLifecycle())
                .subscribe(new Observer<WechatPrePayOrderData>() {
                    @Override
                    public void onSuccess(WechatPrePayOrderData prePayOrderData) {
                        mRootView.setCreatePrePayOrderData(prePayOrderData);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.DEAIL_REQUEST_CREATE_PAY_ORDER);
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goCreateConfirmOrder(String orderCode, String externalTransactionId) {
        // Sends the order code together with the external transaction id. A failure is named
        // ORDER_TRANSFER.
        mModel.requseCreateConfirmOrder(orderCode, externalTransactionId)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String data) {
                        mRootView.setCreateConfirmOrderData(data);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.ORDER_TRANSFER);
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goQueryPayResult(String orderCode, int queryType) {
        // One-shot query, unlike the polling below. queryType is forwarded unchanged.
        mModel.requseQueryPayResult(orderCode, queryType)
                .as(bindLifecycle())
                .subscribe(new Observer<PayResultData>() {
                    @Override
                    public void onSuccess(PayResultData payResult) {
                        mRootView.setQueryPayResult(payResult);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.REQUEST_QUERY_PAY_RESULT);
                        mRootView.onError(exception);
                    }
                });
    }

    //----------------------------支付结果的轮询-----------------------------------

    @Override
    public void goStartLooperPayResult(String orderCode) {
        // Disposing any running timer first keeps at most one polling loop per presenter. Starting
        // twice with different order codes leaves only the second one polling.
        if (timerQueryDisposable != null) {
            timerQueryDisposable.dispose();
            timerQueryDisposable = null;
        }
        // interval waits one full period before its first tick. The first query therefore goes out
        // 3 seconds after start and then every 3 seconds. The loop has no stop condition of its
        // own.
        timerQueryDisposable = Observable.interval(3, TimeUnit.SECONDS) //每隔3秒发射一个递增数字（0，1，2，3，4，5,...）
                .subscribeOn(Schedulers.io())   //定时操作是耗时操作，放在子线程
                .observeOn(AndroidSchedulers.mainThread())  //主线程消费事件
                .as(bindLifecycle())
                .subscribe(aLong -> {
                    // Each tick starts a fresh query through goLooperPayResult.
                    goLooperPayResult(orderCode);
                }, throwable -> {
                });
    }

    @Override
    public void goLooperPayResult(String orderCode) {
        // If a query is still in flight when the next tick fires, it is disposed and replaced, so
        // a reply slower than about 3 seconds is never delivered.
        if (queryOrderDisposable != null) {
            queryOrderDisposable.dispose();
            queryOrderDisposable = null;
        }
        queryOrderDisposable = mModel.requseLooperPayResult(orderCode)
                .as(bindLifecycle())
                .subscribe(payResultData -> {
                    // Only a pay status of 0 reaches the view. Any other status is ignored and
                    // polling continues until goCancleLooperPayResult is called.
                    if (payResultData.getPayStatus() == 0) {
                        mRootView.setLooperPayResult(payResultData);
                    }
                }, throwable -> {
                    // A failed query is only logged. The timer keeps running and the next tick
                    // tries again.
                    Log.e(TAG, "throwable");
                });
    }

    @Override
    public void goCancleLooperPayResult() {
        // Stops the timer first so no new query starts, then drops any query in flight. Both
        // fields end null, so a second call does nothing.
        if (timerQueryDisposable != null) {
            timerQueryDisposable.dispose();
            timerQueryDisposable = null;
        }
        if (queryOrderDisposable != null) {
            queryOrderDisposable.dispose();
            queryOrderDisposable = null;
        }
    }

    @Override
    public void goOrderDetailData(String orderCode, int orderStatus) {
        // This request switches threads itself: the work runs on the io scheduler and results
        // arrive on the Android main thread.
        mModel.requestOrderDetail(orderCode, orderStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new Observer<OrderDetailData>() {
                    @Override
                    public void onSuccess(OrderDetailData orderDetailData) {
                        mRootView.setOrderDetail(orderDetailData);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.REQUEST_ORDER_DETAIL);
                        mRootView.onError(exception);
                    }
                });
    }

    public void updateServerTime(String serverTimeStr) {
        // The string must match yyyy-MM-dd HH:mm:ss. The parsed value seeds a clock that is then
        // advanced locally instead of being fetched again.
        serverTime = DateUtils.timeStrToTimeLong(serverTimeStr, "yyyy-MM-dd HH:mm:ss");
        if (updateServerTimeDisposable != null) {
            updateServerTimeDisposable.dispose();
            updateServerTimeDisposable = null;
        }
        // The first tick comes after 1 second, then one every second. With 10:00:00 parsed, the
        // view gets 10:00:01, then 10:00:02, and so on. Disposing the previous ticker first
        // matters: two live tickers would each add 1000 per second and the clock would run twice
        // as fast.
        updateServerTimeDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(aLong -> {
                    serverTime = serverTime + 1000;
                    mRootView.updateServerTime(DateUtils.timeLongToTimeStr(serverTime, "yyyy-MM-dd HH:mm:ss"));
                });
    }
}
