/*
 * Submits a test's answers as a JSON request body and returns the server's result. The reply is
 * unwrapped by ServerResultFunc, errors go through HttpResultFunc, and the request runs on io with
 * the result delivered on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import android.util.Log;

import cn.melsaza.dalnotra.caiq.entity.TestAnswerData;
import cn.melsaza.dalnotra.caiq.entity.TestResultData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.TestingContract;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 考试Model
 */

public class TestingModel extends BaseModel implements TestingContract.Model {

    @Override
    public Observable<TestResultData> requestTestResult(TestAnswerData testAnswerData) {
        //必须先转换为json字符串
        String json = JSON.toJSONString(testAnswerData);
        // The full answer JSON is written to the log at error level with the tag "test".
        Log.e("test", "requestTestResult: " + json);
        // Serialization, logging and building the request body all happen on the calling thread
        // when this method runs, before subscribeOn has any effect.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return RemoteDataSource.getInstance()
                .Apiservice()
                .getCommitTestResult(requestBody)
                .map(new ServerResultFunc<TestResultData>())
                .onErrorResumeNext(new HttpResultFunc<TestResultData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
