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
        // The parameter names are the reverse of what they carry: the first holds the page number
        // and the second the page size (the view's order), sent as pageNum and pageLimit.
        return RemoteDataSource.getInstance().Apiservice()
                .getQueryMemberStudyInfoList(maxPageIndex, maxPageSize, infoType)
                .map(new BmsServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
