/*
 * Requests the questions for one asset's test and returns a single TestSubjectData.
 * ServerResultFunc unwraps the server reply as a list and the next step takes its first element.
 * Any error in either step goes through HttpResultFunc; the request runs on io and the result
 * arrives on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.TestSubjectData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.TestDesContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 考试内容Model
 */

public class TestDesModel extends BaseModel implements TestDesContract.Model {
    /**
     * 请求考试题
     *
     * @param assetCode
     * @param assetType
     * @param examinCode   试题code，可为空
     * @param answerId     答题编号，可为空
     * @return
     */

    @Override
    public Observable<TestSubjectData> requestTestSubject(String assetCode, String assetType, String examinCode, String answerId) {
        // serviceGroupCode and memberCode are marked optional. assetCode, assetType,
        // examinCode and answerId pass through as given.
        return RemoteDataSource.getInstance().Apiservice()
                .getTestSubject(
                        assetCode,
                        assetType,
                        AppConstant.serviceGroupCode,//非必需
                        AppConstant.hqhy_memberCode,//非必需
                        examinCode,
                        answerId)
                .map(new ServerResultFunc<List<TestSubjectData>>())
                .map(new Function<List<TestSubjectData>, TestSubjectData>() {
                    @Override
                    public TestSubjectData apply(List<TestSubjectData> testSubjectData) throws Exception {
                        // Only the first entry of the list is used and the rest are dropped. An
                        // empty list makes get(0) throw IndexOutOfBoundsException, which reaches
                        // HttpResultFunc because onErrorResumeNext comes later in the chain.
                        return testSubjectData.get(0);
                    }
                })
                .onErrorResumeNext(new HttpResultFunc<TestSubjectData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
