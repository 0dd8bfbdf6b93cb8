/*
 * Wraps four server requests: special data for a package, package pricing, answer info for an
 * asset and certificate status for a course. Each method combines its arguments with values read
 * from AppConstant and maps the reply through ServerResultFunc or BmsServerResultFunc. It sends
 * errors to HttpResultFunc through onErrorResumeNext and runs the call on the io scheduler, with
 * results on the Android main thread. The methods share no state of their own, and each can be
 * called on its own in any order.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.AnswerInfoData;
import cn.melsaza.dalnotra.caiq.entity.CertStatusData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.entity.SpecialData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.ListContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ListModel extends BaseModel implements ListContract.Model
{
    /**
     * pageLimit and pageNum go to the server exactly as given; this method does no paging
     * arithmetic.
     */
    @Override
    public Observable<SpecialData> requestSpecialData(String packageCode, int pageLimit, int pageNum)
    {
        // The AppConstant values are read when this method runs and builds the Observable, not
        // later when it is subscribed.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .getSpecialData(AppConstant.serviceGroupCode,
                        packageCode,
                        pageLimit,
                        pageNum,
                        AppConstant.extraInformation)
                .map(new ServerResultFunc<SpecialData>())
                .onErrorResumeNext(new HttpResultFunc<SpecialData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<OrderPricesData> requestPkgPricing(String pkgCode, String hasAuth)
    {

        // Unlike requestSpecialData and requestAnswerInfo, this reply goes through
        // BmsServerResultFunc, as does requestCertStatus. A change to one unwrapping function
        // therefore touches only the methods that use it. hasAuth is sent last, after the stored
        // service group, combo and member codes.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .getPkgPricing(pkgCode,
                        AppConstant.serviceGroupCode,
                        AppConstant.comboCode,
                        AppConstant.hqhy_memberCode,
                        hasAuth)
                .map(new BmsServerResultFunc<OrderPricesData>())
                .onErrorResumeNext(new HttpResultFunc<OrderPricesData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * assetCode and assetType are passed through unchanged. The member code comes from AppConstant.
     */
    @Override
    public Observable<AnswerInfoData> requestAnswerInfo(String assetCode, int assetType)
    {
        return RemoteDataSource.getInstance()
                .Apiservice()
                .requestgetAnswerInfo(AppConstant.serviceGroupCode,
                        assetCode,
                        assetType,
                        AppConstant.hqhy_memberCode)
                .map(new ServerResultFunc<AnswerInfoData>())
                .onErrorResumeNext(new HttpResultFunc<AnswerInfoData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CertStatusData> requestCertStatus(String courseId)
    {
        // Only the stored member code and the given course id are sent, and the reply is also
        // unwrapped with BmsServerResultFunc.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .requestCertStatus(AppConstant.hqhy_memberCode,
                        courseId)
                .map(new BmsServerResultFunc<CertStatusData>())
                .onErrorResumeNext(new HttpResultFunc<CertStatusData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
