/*
 * Builds the RxJava requests for one order's screen: loading its detail, deleting it and
 * cancelling it. Each method reads the stored member code from AppConstant when it is called,
 * passes the caller's order code to the API, unwraps the server reply with ServerResultFunc and
 * sends any error through HttpResultFunc. Requests are subscribed on the io scheduler and results
 * arrive on the Android main thread, so subscribers can update views directly.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderDetailContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderDetailModel extends BaseModel implements OrderDetailContract.Model {
    @Override
    public Observable<OrderDetailData> requestOrderDetail(String orderCode, int orderStatus) {
        // The caller's orderCode goes second, after the stored hqhy_memberCode, and the order
        // must match getOrderDetail. Errors thrown in the map step also reach HttpResultFunc,
        // because onErrorResumeNext comes after it.
        return RemoteDataSource.getInstance().Apiservice().getOrderDetail(AppConstant.hqhy_memberCode, orderCode, AppConstant.agentCode, AppConstant.comboCode,
                AppConstant.serviceGroupCode, orderStatus)
                .map(new ServerResultFunc<OrderDetailData>())
                .onErrorResumeNext(new HttpResultFunc<OrderDetailData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> requestDeleteOrder(String orderCode) {
        // Deleting sends only the member code and the order code; unlike the detail request, no
        // agent, combo or service group code is passed.
        return RemoteDataSource.getInstance().Apiservice().deletePreOrderByCode(AppConstant.hqhy_memberCode, orderCode)
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> requestCancleOrder(String orderCode) {
        // Cancelling sends the same two values as deleting, through getCancleOrder instead.
        return RemoteDataSource.getInstance().Apiservice().getCancleOrder(AppConstant.hqhy_memberCode, orderCode)
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
