/*
 * Fetches all asset prices for the configured service group and combo. The reply goes through
 * BmsServerResultFunc, errors go to HttpResultFunc, and the call runs on the io scheduler with
 * results on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.CashierContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CashierModel extends BaseModel implements CashierContract.Model {

    @Override
    public Observable<OrderPricesData> requestOrderPriceList() {

        // Neither code comes from the caller; both are read from AppConstant when the call is
        // made.
        return RemoteDataSource.getInstance().Apiservice()
                .getAllAssetPrices(AppConstant.serviceGroupCode, AppConstant.comboCode)
                .map(new BmsServerResultFunc<OrderPricesData>())
                .onErrorResumeNext(new HttpResultFunc<OrderPricesData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
