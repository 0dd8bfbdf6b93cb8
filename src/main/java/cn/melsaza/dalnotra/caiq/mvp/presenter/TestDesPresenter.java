/*
 * Loads a test's questions through the model, using the four identifying codes, and reports the
 * result to the view. A reply counts as success only if it carries at least one question.
 * Otherwise, or when the request fails, the view's onError receives an exception named TEST_INFO.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.TestSubjectData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.TestDesContract;

import java.util.List;

public class TestDesPresenter extends BasePresenter<TestDesContract.View , TestDesContract.Model> implements TestDesContract.Presenter {
    public TestDesPresenter(TestDesContract.View rootView, TestDesContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void getTestSubject(String assetCode,String assetType,String examinCode,String answerId) {
        mModel.requestTestSubject(assetCode,assetType,examinCode,answerId).as(bindLifecycle()).subscribe(new Observer<TestSubjectData>() {
            @Override
            public void onSuccess(TestSubjectData entry) {
                List<TestSubjectData.QuestionsBean> questions = entry.getQuestions();
                // A null or empty list is handled like a failure: a reply with 0 questions yields
                // an ApiException built from TEST_INFO and an empty string, so the view is never
                // handed a test with nothing in it.
                if(questions!=null&&questions.size()>0){
                    mRootView.setTestSubjectSuccess(entry);
                }else {
                    mRootView.onError(new ApiException(AppConstant.TEST_INFO,""));
                }
            }

            @Override
            public void onFail(ApiException e) {
                e.setErrorName(AppConstant.TEST_INFO);
                mRootView.onError(e);
            }
        });
    }
}
