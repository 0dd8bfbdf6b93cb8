/*
 * Requests the certificate list for the member code stored in AppConstant.hqhy_memberCode and maps
 * the reply through BmsServerResultFunc. Errors go to HttpResultFunc, and the call runs on the io
 * scheduler with results on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CertListData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.MyCertContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyCertModel extends BaseModel implements MyCertContract.Model
{
    @Override
    public Observable<CertListData> requestGetCertList()
    {
        // The member code is read when this method runs, and no argument can override it.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .requestGetCertList(AppConstant.hqhy_memberCode)
                .map(new BmsServerResultFunc<CertListData>())
                .onErrorResumeNext(new HttpResultFunc<CertListData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
