/*
 * Fetches price lists for buying: prices for one product, prices for one package, and prices for
 * all assets. Each chain unwraps the reply with BmsServerResultFunc, not the ServerResultFunc used
 * by the order models. It then routes errors through HttpResultFunc, runs on the io scheduler and
 * delivers OrderPricesData on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderVipContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderVipModel extends BaseModel implements OrderVipContract.Model {

    @Override
    public Observable<OrderPricesData> goOrderProductOrderPriceList(String productCode) {
        // The product request sends the combo, service group, product, user and member codes in
        // that order, followed by a fixed "1" that callers cannot change.
        return RemoteDataSource.getInstance().Apiservice()
                .getOrderPricesData(AppConstant.comboCode, AppConstant.serviceGroupCode, productCode, AppConstant.userCode, AppConstant.hqhy_memberCode, "1")
                .map(new BmsServerResultFunc<OrderPricesData>())
                .onErrorResumeNext(new HttpResultFunc<OrderPricesData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<OrderPricesData> requestPkgPricing(String pkgCode, String hasAuth) {
        // hasAuth is passed through unchanged. No user code is sent here, unlike the product price
        // list above.
        return RemoteDataSource.getInstance().Apiservice().getPkgPricing(pkgCode, AppConstant.serviceGroupCode, AppConstant.comboCode, AppConstant.hqhy_memberCode, hasAuth)
                .map(new BmsServerResultFunc<OrderPricesData>())
                .onErrorResumeNext(new HttpResultFunc<OrderPricesData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<OrderPricesData> requestOrderPriceList() {
        // The full price list takes no caller input and sends no user or member code; only the
        // service group and combo codes go out, in that order.
        return RemoteDataSource.getInstance().Apiservice().getAllAssetPrices(AppConstant.serviceGroupCode, AppConstant.comboCode)
                .map(new BmsServerResultFunc<OrderPricesData>())
                .onErrorResumeNext(new HttpResultFunc<OrderPricesData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
