/*
 * Fetches the home screen's category list for AppConstant.serviceGroupCode and whether the
 * birthday coupon has been received. Categories are unwrapped with ServerResultFunc and the coupon
 * state with BmsServerResultFunc. Both route errors to HttpResultFunc, subscribe on the IO
 * scheduler and deliver on the main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.IsRecivedBirthdayCouponData;
import cn.melsaza.dalnotra.caiq.entity.ListCateGoryData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeModel extends BaseModel implements HomeContract.Model {
    @Override
    public Observable<List<ListCateGoryData>> requestCategory() {
        return RemoteDataSource.getInstance().Apiservice()
                .getCategory(AppConstant.serviceGroupCode)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no arguments and passes none to the service, unlike requestCategory, which sends the
     * AppConstant service group code.
     */
    @Override
    public Observable<IsRecivedBirthdayCouponData> requestIsRecivedBirthdayCoupon() {
        return RemoteDataSource.getInstance().Apiservice()
                .getIsRecivedBirthdayCoupon()
                .map(new BmsServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
