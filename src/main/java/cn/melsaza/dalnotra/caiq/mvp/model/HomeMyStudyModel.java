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
    @Override
    public Observable<MyStudyData> requestQueryMemberStudyInfoList(int maxPageSize, int maxPageIndex, int infoType) {
        // The API takes the page index before the page size, the reverse of this method's
        // parameter order. Keep the arguments swapped when editing.
        return RemoteDataSource.getInstance().Apiservice()
                .getQueryMemberStudyInfoList(maxPageIndex, maxPageSize, infoType)
                .map(new BmsServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
