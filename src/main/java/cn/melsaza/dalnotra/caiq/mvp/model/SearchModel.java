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
     * @param boxType
     * @return
     */
    @Override
    public Observable<List<SearchRecommendData>> requestSearchRecommend(int boxType) {
        // boxType is sent with only the combo code, and no member or user code.
        return RemoteDataSource.getInstance().Apiservice()
                .getRecommend(AppConstant.comboCode, boxType)
                .map(new ServerResultFunc<List<SearchRecommendData>>())
                .onErrorResumeNext(new HttpResultFunc<List<SearchRecommendData>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<SearchResultData> requestSearchResult(String topics, String keyword, String mustKey, int pageLimit, int pageNum) {
        // The stored codes come first. topics, keyword and mustKey pass through unchanged, and
        // pageLimit comes before pageNum.
        return RemoteDataSource.getInstance().Apiservice()
                .getSearchResult(
                        AppConstant.serviceGroupCode,
                        AppConstant.userCode,
                        AppConstant.hqhy_memberCode,
                        topics,
                        keyword,
                        mustKey,
                        pageLimit,
                        pageNum)
                .map(new ServerResultFunc<SearchResultData>())
                .onErrorResumeNext(new HttpResultFunc<SearchResultData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 模糊搜索
     *
     * @param keyword 关键字
     * @param limit 条数上限
     * @return
     */
    @Override
    public Observable<SearchVagueMatchingData> requestVagueMatching(String keyword, int limit) {
        // limit is an int and is sent after keyword. Only the service group code is added.
        return RemoteDataSource.getInstance().Apiservice()
                .getVagueMatching(AppConstant.serviceGroupCode, keyword, limit)
                .map(new ServerResultFunc<SearchVagueMatchingData>())
                .onErrorResumeNext(new HttpResultFunc<SearchVagueMatchingData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
