/*
 * Declares the feedback submit. The presenter's getFeedBackData takes the text and the model's
 * FeedBackData takes it as desc. The resulting String reaches the view through feedbackSuccess, or
 * an ApiException through onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Feedback form (FeedbackActivity).
 */
public interface FeedbackContract {

    interface Model extends IModel {
        Observable<String> FeedBackData(String desc);
    }

    interface View extends IView {
        void feedbackSuccess(String data);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void getFeedBackData(String content);
    }
}
