/*
 * Builds RxJava requests for the order list screen: a paged order list and cancelling a single
 * order. Both chains unwrap replies with ServerResultFunc, route errors through HttpResultFunc,
 * run on the io scheduler and deliver on the Android main thread. The member code and the other
 * codes are read from AppConstant when each method is called.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderListData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderListContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderListModel extends BaseModel implements OrderListContract.Model {
    @Override
    public Observable<String> requestCancleOrder(String orderCode) {
        // The request and parameters match the cancel call in the order detail model, so a cancel
        // from either screen reaches getCancleOrder the same way.
        return RemoteDataSource.getInstance().Apiservice().getCancleOrder(AppConstant.hqhy_memberCode, orderCode)
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<OrderListData> requestOrderList(int orderType, int pageNum, int pageLimit) {
        // getOrderList takes pageLimit before pageNum, the reverse of this method's parameters, so
        // keep the call order as it is. The trailing 1 is fixed and callers cannot change it.
        return RemoteDataSource.getInstance().Apiservice().getOrderList(AppConstant.hqhy_memberCode, AppConstant.agentCode, AppConstant.comboCode,
                AppConstant.serviceGroupCode, orderType, pageLimit, pageNum, 1)
                .map(new ServerResultFunc<OrderListData>())
                .onErrorResumeNext(new HttpResultFunc<OrderListData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
