/*
 * Submits answers. The TestAnswerData given to Presenter.getTestResult has the type
 * Model.requestTestResult takes, and the TestResultData it emits is the type
 * View.setTestResultSuccess accepts; failures go to onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.TestAnswerData;
import cn.melsaza.dalnotra.caiq.entity.TestResultData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Answering a test and submitting it (TestingActivity).
 */
public interface TestingContract {

    interface Model extends IModel {
        Observable<TestResultData> requestTestResult(TestAnswerData testAnswerData);
    }

    interface View extends IView {
        void setTestResultSuccess(TestResultData data);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void getTestResult(TestAnswerData testAnswerData);
    }
}
