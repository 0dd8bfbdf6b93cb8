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
     * @param courseCode   课程code
     * @param courseType   1为模拟考试，3为正式考试
     * @param questionPlan 1模拟考试 2背题模式
     * @param chapterCode  章code
     * @return
     */

    @Override
    public Observable<TestSubjectData> requestTestSubject(String courseCode, String courseType, String questionPlan, String chapterCode) {
        // serviceGroupCode and memberCode are marked optional. courseCode, courseType,
        // questionPlan and chapterCode pass through as given.
        return RemoteDataSource.getInstance().Apiservice()
                .getTestSubject(
                        courseCode,
                        courseType,
                        AppConstant.serviceGroupCode,//非必需
                        AppConstant.hqhy_memberCode,//非必需
                        questionPlan,
                        chapterCode)
                .map(new ServerResultFunc<List<TestSubjectData>>())
                .map(new Function<List<TestSubjectData>, TestSubjectData>() {
                    @Override
                    public TestSubjectData apply(List<TestSubjectData> testSubjectData) throws Exception {
                        // Only the first element is used. An empty list makes get(0) throw
                        // IndexOutOfBoundsException and a null list throws NullPointerException,
                        // and both reach HttpResultFunc because onErrorResumeNext follows.
                        return testSubjectData.get(0);
                    }
                })
                .onErrorResumeNext(new HttpResultFunc<TestSubjectData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
