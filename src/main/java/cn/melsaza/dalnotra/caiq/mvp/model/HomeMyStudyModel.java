/*
 * Fetches one page of the member's study records, forwarding pageNum, pageLimit and favPageNum.
 * The result is unwrapped with BmsServerResultFunc and errors go to HttpResultFunc. The request
 * runs on the IO scheduler and is delivered on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.entity.MyStudyData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeMyStudyContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomeMyStudyModel extends BaseModel implements HomeMyStudyContract.Model {
    /**
     * Sends no AppConstant values; the request carries only the three page numbers, with
     * favPageNum forwarded last and unchanged.
     */
    @Override
    public Observable<MyStudyData> requestQueryMemberStudyInfoList(int pageNum, int pageLimit, int favPageNum) {
        // Taken in the view's order (page number, then page size); the service takes pageLimit
        // before pageNum.
        return RemoteDataSource.getInstance().Apiservice()
                .getQueryMemberStudyInfoList(pageLimit, pageNum, favPageNum)
                .map(new BmsServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
