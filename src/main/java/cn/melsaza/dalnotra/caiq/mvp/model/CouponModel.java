/*
 * Requests one page of coupons by type, page number and page size. The reply goes through
 * BmsServerResultFunc, errors go to HttpResultFunc, and the call runs on the io scheduler with
 * results on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.CouponContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CouponModel extends BaseModel implements CouponContract.Model {
    @Override
    public Observable<CouponData> requestCoupon(String type, int pageNum, int pageSize) {

        // The paging values are passed through unchanged.
        return RemoteDataSource.getInstance().Apiservice()
                .getCoupon(type, pageNum, pageSize)
                .map(new BmsServerResultFunc<CouponData>())
                .onErrorResumeNext(new HttpResultFunc<CouponData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
