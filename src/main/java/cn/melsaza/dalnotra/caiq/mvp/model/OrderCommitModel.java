/*
 * Handles the order requests: listing coupons for a price, creating a pre-order, the free order
 * request and fetching order details. Coupon listing maps its reply through BmsServerResultFunc,
 * while the other three use ServerResultFunc. All four send errors to HttpResultFunc and run on
 * the io scheduler, with results on the Android main thread. The member, agent, combo and service
 * group codes are read from AppConstant when each method is called. getSecondTimestampTwo stands
 * apart, returning the current time in whole seconds as an int.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderCommitContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderCommitModel extends BaseModel implements OrderCommitContract.Model
{
    /**
     * The coupon type and price come from the parameters, and the response is unwrapped with
     * BmsServerResultFunc.
     */
    @Override
    public Observable<CouponData> requestCoupon(String type, int price, int pageNum, int pageLimit)
    {
        // price is sent as an int here, whereas requestCreatePreOrder sends it as a String.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .getCoupon(type,
                        price,
                        pageNum,
                        pageLimit)
                .map(new BmsServerResultFunc<CouponData>())
                .onErrorResumeNext(new HttpResultFunc<CouponData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The member code sent is AppConstant.hqhy_memberCode. "1" and the empty string are fixed
     * values, and the timestamp is in milliseconds.
     */
    @Override
    public Observable<OrderCreateOrderData> requestCreatePreOrder(String productCode,
                                                                  String policyCode,
                                                                  String price,
                                                                  String seriesCode,
                                                                  String couponCode,
                                                                  String couponDictCode)
    {
        // The timestamp is fixed when this method builds the Observable, so subscribing to the
        // same Observable again repeats that earlier time.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .createPreOrder(productCode,
                        AppConstant.hqhy_memberCode,
                        AppConstant.agentCode,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode,
                        policyCode,
                        price,
                        "1",
                        seriesCode,
                        System.currentTimeMillis() + "",
                        couponCode,
                        couponDictCode,
                        "")
                .map(new ServerResultFunc<OrderCreateOrderData>())
                .onErrorResumeNext(new HttpResultFunc<OrderCreateOrderData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the order code is sent for this request.
     */
    @Override
    public Observable<String> requestCreateFreeOrderResult(String orderCode)
    {
        return RemoteDataSource.getInstance()
                .Apiservice()
                .createFreeOrder(orderCode)
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * orderStatus is forwarded unchanged alongside the stored member code.
     */
    @Override
    public Observable<OrderDetailData> requestOrderDetail(String orderCode, int orderStatus)
    {
        // orderCode comes second, after the stored member code, and orderStatus is sent last.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .getOrderDetail(AppConstant.hqhy_memberCode,
                        orderCode,
                        AppConstant.agentCode,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode,
                        orderStatus)
                .map(new ServerResultFunc<OrderDetailData>())
                .onErrorResumeNext(new HttpResultFunc<OrderDetailData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public int getSecondTimestampTwo()
    {
        // Integer division drops the milliseconds, so 1700000000999 ms gives 1700000000 s.
        long time = System.currentTimeMillis() / 1000;
        String timestamp = String.valueOf(time);
        // The count passes through a String before Integer.valueOf. It parses only while it is at
        // most Integer.MAX_VALUE (2147483647); a larger count makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(timestamp);
    }
}
