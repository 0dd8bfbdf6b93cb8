package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.SearchRecommendData;
import cn.melsaza.dalnotra.caiq.entity.SearchResultData;
import cn.melsaza.dalnotra.caiq.entity.SearchVagueMatchingData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.SearchContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 搜索Model
 */

public class SearchModel extends BaseModel implements SearchContract.Model {
    /**
     * 获取推荐标签
     *
     * @param amount
     * @return
     */
    @Override
    public Observable<List<SearchRecommendData>> requestSearchRecommend(int amount) {
        // amount is sent with only the combo code, and no member or user code.
        return RemoteDataSource.getInstance().Apiservice()
                .getRecommend(AppConstant.comboCode, amount)
                .map(new ServerResultFunc<List<SearchRecommendData>>())
                .onErrorResumeNext(new HttpResultFunc<List<SearchRecommendData>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<SearchResultData> requestSearchResult(String serviceGroup, String childService, String keyWord, int pageNum, int pageSize) {
        // The stored AppConstant.serviceGroupCode and the caller's serviceGroup are sent as
        // separate arguments. childService and keyWord pass through unchanged, and pageNum comes
        // before pageSize.
        return RemoteDataSource.getInstance().Apiservice()
                .getSearchResult(
                        AppConstant.serviceGroupCode,
                        AppConstant.userCode,
                        AppConstant.hqhy_memberCode,
                        serviceGroup,
                        childService,
                        keyWord,
                        pageNum,
                        pageSize)
                .map(new ServerResultFunc<SearchResultData>())
                .onErrorResumeNext(new HttpResultFunc<SearchResultData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 模糊搜索
     *
     * @param keyFirst 第一行
     * @param keySecond 第二行
     * @return
     */
    @Override
    public Observable<SearchVagueMatchingData> requestVagueMatching(String keyFirst, int keySecond) {
        // keySecond is an int and is sent after keyFirst. Only the service group code is added.
        return RemoteDataSource.getInstance().Apiservice()
                .getVagueMatching(AppConstant.serviceGroupCode, keyFirst, keySecond)
                .map(new ServerResultFunc<SearchVagueMatchingData>())
                .onErrorResumeNext(new HttpResultFunc<SearchVagueMatchingData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
