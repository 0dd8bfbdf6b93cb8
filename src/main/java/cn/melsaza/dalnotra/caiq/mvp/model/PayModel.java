/*
 * Builds the RxJava requests for the payment flow: creating a pre-order, getting prepay data for a
 * payment type, confirming with an external transaction id, creating a free order, querying or
 * polling the payment result, and loading order detail. The order code ties these calls together.
 * The member, agent, combo and service group codes are read from AppConstant's static fields when
 * each method is called. Every chain unwraps the reply with ServerResultFunc, routes errors
 * through HttpResultFunc, subscribes on the io scheduler and delivers on the Android main thread.
 * getSecondTimestampTwo is the only helper and supplies the prepay request's seconds timestamp.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.entity.PayResultData;
import cn.melsaza.dalnotra.caiq.entity.WechatPrePayOrderData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.PayContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

/**
 * 支付Model
 */

public class PayModel extends BaseModel implements PayContract.Model {

    /**
     * 创建订单
     *
     * @param productCode
     * @param policyCode
     * @param price
     * @param seriesCode
     * @param couponCode
     * @param couponDictCode
     * @param orderCode
     * @return
     */
    @Override
    public Observable<OrderCreateOrderData> requestCreatePreOrder(String productCode, String policyCode, String price, String seriesCode,
                                                                  String couponCode, String couponDictCode, String orderCode) {
        // Caller values keep their relative order, with a fixed "1" before seriesCode and a
        // timestamp after it. The millisecond timestamp is taken when this method is called, so
        // every subscription to the returned Observable sends the same value.
        return RemoteDataSource.getInstance().Apiservice()
                .createPreOrder(
                        productCode,
                        AppConstant.hqhy_memberCode,
                        AppConstant.agentCode,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode,
                        policyCode,
                        price,
                        "1",
                        seriesCode,
                        "" + System.currentTimeMillis(), //用户本地时间戳
                        couponCode,
                        couponDictCode,
                        orderCode)
                .map(new ServerResultFunc<OrderCreateOrderData>())
                .onErrorResumeNext(new HttpResultFunc<OrderCreateOrderData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 微信预支付订单
     *
     * @param orderCode
     * @param payType
     * @return
     */
    @Override
    public Observable<WechatPrePayOrderData> requseCreatePrePayOrderData(String orderCode, int payType) {
        // The prepay request sends a timestamp in whole seconds from getSecondTimestampTwo, while
        // creating the pre-order sends milliseconds. The seconds value and the stored phone IP are
        // read when this method runs, so resubscribing to the same Observable sends the same
        // values.
        return RemoteDataSource.getInstance().Apiservice()
                .requestCreatePrePayOrder(orderCode, AppConstant.phoneIP, payType, getSecondTimestampTwo() + "")
                .map(new ServerResultFunc<WechatPrePayOrderData>())
                .onErrorResumeNext(new HttpResultFunc<WechatPrePayOrderData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 确认订单接口
     *
     * @param orderCode
     * @param externalTransactionId
     * @return
     */
    @Override
    public Observable<String> requseCreateConfirmOrder(String orderCode, String externalTransactionId) {
        // externalTransactionId is passed through as given, and no member code is sent with the
        // confirmation.
        return RemoteDataSource.getInstance().Apiservice()
                .requestCreateConfirmOrder(orderCode, externalTransactionId)
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> requestCreateFreeOrderResult(String orderCode) {
        // A free order is created from the order code alone, with no member code or payment type.
        return RemoteDataSource.getInstance().Apiservice()
                .createFreeOrder(orderCode)
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询支付结果
     *
     * @param orderCode
     * @return
     */
    @Override
    public Observable<PayResultData> requseQueryPayResult(String orderCode, int queryType) {
        // This single query takes queryType, while the polling variant below sends no queryType.
        return RemoteDataSource.getInstance().Apiservice()
                .requestQueryPayResult(AppConstant.hqhy_memberCode, orderCode, queryType)
                .map(new ServerResultFunc<PayResultData>())
                .onErrorResumeNext(new HttpResultFunc<PayResultData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 轮询查询支付结果接口
     *
     * @param orderCode
     * @return
     */
    @Override
    public Observable<PayResultData> requseLooperPayResult(String orderCode) {
        // Polling sends only the member code and the order code. The chain makes a single request
        // and nothing in it repeats the call, so any repeated polling has to come from how the
        // returned Observable is used.
        return RemoteDataSource.getInstance().Apiservice()
                .requestLooperPayResult(AppConstant.hqhy_memberCode, orderCode)
                .map(new ServerResultFunc<PayResultData>())
                .onErrorResumeNext(new HttpResultFunc<PayResultData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 订单明细
     *
     * @param orderCode
     * @param orderStatus
     * @return
     */
    @Override
    public Observable<OrderDetailData> requestOrderDetail(String orderCode, int orderStatus) {
        // This matches the order detail request in the order detail model: the same parameters in
        // the same order, with the same unwrapping and threading.
        return RemoteDataSource.getInstance().Apiservice().getOrderDetail(AppConstant.hqhy_memberCode, orderCode, AppConstant.agentCode, AppConstant.comboCode,
                AppConstant.serviceGroupCode, orderStatus)
                .map(new ServerResultFunc<OrderDetailData>())
                .onErrorResumeNext(new HttpResultFunc<OrderDetailData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取秒级时间戳
     *
     * @return
     */
    public int getSecondTimestampTwo() {
        // Converts the current time in milliseconds to whole seconds by integer division, so
        // 12,345 ms becomes 12, then passes the value through a String back to an int.
        Date date = new Date();
        String timestamp = String.valueOf(date.getTime() / 1000);
        // Integer.valueOf parses the seconds string, so the value must fit in an int; a seconds
        // count above Integer.MAX_VALUE makes it throw NumberFormatException instead of returning.
        return Integer.valueOf(timestamp);
    }
}
