/*
 * Sends free-text feedback through the model and passes the server's string reply to
 * feedbackSuccess. On failure the ApiException is tagged with the personal feedback constant and
 * handed to onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.FeedbackContract;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.View, FeedbackContract.Model> implements FeedbackContract.Presenter {

    public FeedbackPresenter(FeedbackContract.View rootView, FeedbackContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void getFeedBackData(String content) {
        // The content string is forwarded with no empty or length check here, so any limits come
        // from the model or the server.
        mModel.FeedBackData(content)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        mRootView.feedbackSuccess(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.PERSONAL_REQUEST_FEEDBACK);
                        mRootView.onError(e);
                    }
                });
    }
}
