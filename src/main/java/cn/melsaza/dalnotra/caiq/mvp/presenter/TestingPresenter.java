/*
 * Submits the user's answers through the model and hands the returned result to the view's
 * setTestResultSuccess. A failed request is tagged TEST_COMMIT before it goes to the view's
 * onError, so the view can tell a submission failure from other errors that share that callback.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.TestAnswerData;
import cn.melsaza.dalnotra.caiq.entity.TestResultData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.TestingContract;

public class TestingPresenter extends BasePresenter<TestingContract.View, TestingContract.Model> implements TestingContract.Presenter{ public TestingPresenter(TestingContract.View rootView, TestingContract.Model model) {
    super(rootView, model);
}

    @Override
    public void getTestResult(TestAnswerData testAnswerData) {
        // The answer object goes to the model as passed in; the caller is responsible for filling
        // it.
        mModel.requestTestResult(testAnswerData).as(bindLifecycle()).subscribe(new Observer<TestResultData>() {
            @Override
            public void onSuccess(TestResultData entry) {
                mRootView.setTestResultSuccess(entry);
            }

            @Override
            public void onFail(ApiException e) {
                e.setErrorName(AppConstant.TEST_COMMIT);
                mRootView.onError(e);
            }
        });
    }
}
