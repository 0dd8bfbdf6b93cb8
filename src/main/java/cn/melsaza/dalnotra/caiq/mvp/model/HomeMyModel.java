/*
 * Serves the "my" page: student info, the member's orders, the lowest package price, all play
 * history entries and the certificate list. Each method builds one Apiservice request from
 * AppConstant values and its arguments, then unwraps it with ServerResultFunc or
 * BmsServerResultFunc. Some chains then reduce the payload in a private helper: getLowestPrice
 * turns the price table into one float, and dealAllHistoryData pulls out the history list. Errors
 * go to HttpResultFunc, requests are subscribed on the IO scheduler, and results are delivered on
 * the main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CertListData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.entity.UserInfoData;
import cn.melsaza.dalnotra.caiq.entity.UserOrdersData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.bean.BaseEntity;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeMyContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeMyModel extends BaseModel implements HomeMyContract.Model {
    @Override
    public Observable<UserInfoData> requestUserInfo() {
        // Requests student info with the literal "1", unwrapped by BmsServerResultFunc.
        return RemoteDataSource.getInstance().Apiservice().
                getStudentInfo("1")
                .map(new BmsServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UserOrdersData> requestUserAllOrder(int orderType, int pageLimit, int pageNum) {
        return RemoteDataSource.getInstance().Apiservice().getUserAllOrder(AppConstant.hqhy_memberCode, AppConstant.agentCode, AppConstant.comboCode, AppConstant.serviceGroupCode, orderType, pageLimit, pageNum, 1)
                .map(new ServerResultFunc<>()).onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits a single Float: the smallest discount price across all packages, as computed by
     * getLowestPrice. An empty or missing package list gives 0.
     */
    @Override
    public Observable<Float> requestLowestPrice() {
        return RemoteDataSource.getInstance().Apiservice()
                .getAllAssetPrices(AppConstant.serviceGroupCode, AppConstant.comboCode)
                .map(new BmsServerResultFunc<>())
                .map(new Function<OrderPricesData, Float>() {
                    @Override
                    public Float apply(OrderPricesData orderPricesData) throws Exception {
                        return getLowestPrice(orderPricesData);
                    }
                })
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取最低价格
     */
    private float getLowestPrice(OrderPricesData data) {
        List<OrderPricesData.PackagePriceListBean> packagePriceListBeen = data.getPackagePriceList();
        // Returning here keeps temPrice from being a zero-length array, where temPrice[0] would
        // throw.
        if (packagePriceListBeen == null || packagePriceListBeen.size() == 0) return 0;
        // Holds one minimum per package, in package order.
        int[] temPrice = new int[packagePriceListBeen.size()];
        for (int i = 0; i < temPrice.length; i++) {
            List<OrderPricesData.PackagePriceListBean.PricingListBean> pricingListBeen = packagePriceListBeen.get(i).getPricingList();
            if (pricingListBeen == null || pricingListBeen.size() == 0) continue;
            int[] temPrice_Math = new int[pricingListBeen.size()];
            for (int j = 0; j < temPrice_Math.length; j++) {
                temPrice_Math[j] = pricingListBeen.get(j).getDiscountPrice();
            }
            // Sorting the per-package copy puts that package's cheapest discount price at index 0.
            Arrays.sort(temPrice_Math);
            temPrice[i] = temPrice_Math[0];
        }
        // After sorting, index 0 is the overall minimum, and it is divided by 100f. For example,
        // packages priced {1999, 2999} and {1499} give minima 1999 and 1499, so 14.99 is returned.
        Arrays.sort(temPrice);
        return temPrice[0]/100f;
    }

    /**
     * The zero-delay timer defers building the history request until the timer fires after
     * subscription, so AppConstant values are read then. Unlike DetailModel.requestPlayHistory,
     * the whole page is emitted through dealAllHistoryData. pageLimit is sent before pageNum.
     */
    @Override
    public Observable<List<PlayHistorysData.PlayHitstorysBean>> requestAllPlayHistory(int queryType, String seriesCode, int pageNum, int pageLimit) {
        return Observable.timer(0, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseEntity<PlayHistorysData>>>() {
            @Override
            public ObservableSource<BaseEntity<PlayHistorysData>> apply(Long aLong) throws Exception {
                return RemoteDataSource.getInstance().Apiservice().getPlayHistoryInfoByMember(AppConstant.hqhy_token,
                        AppConstant.hqhy_memberCode,
                        "",
                        AppConstant.areaCode,
                        queryType,
                        "",
                        AppConstant.serviceGroupCode,
                        pageLimit,
                        pageNum,
                        seriesCode);
            }
        }).map(new ServerResultFunc<>()).map(data -> dealAllHistoryData(data))
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Requests certificates for AppConstant.hqhy_memberCode, unwrapped with BmsServerResultFunc.
     */
    @Override
    public Observable<CertListData> requestGetCertList() {
        return RemoteDataSource.getInstance().Apiservice().requestGetCertList(AppConstant.hqhy_memberCode)
                .map(new BmsServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 处理播放历史数据
     */
    private List<PlayHistorysData.PlayHitstorysBean> dealAllHistoryData(PlayHistorysData data) {
        // No emptiness check here, unlike the deal methods in DetailModel and HomeCourseModel, so
        // an empty page is emitted as an empty list.
        return data.getPlayHitstorys();
    }
}
