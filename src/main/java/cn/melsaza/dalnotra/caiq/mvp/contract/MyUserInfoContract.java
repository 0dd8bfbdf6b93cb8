/*
 * Saves profile edits by sending one JSON string through Model.requestUpUserInfo, which emits a
 * String. Presenter.goUpUserInfo takes that JSON plus a value and a type that the Model signature
 * does not use.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Profile editing (MyUserInfoActivity).
 */
public interface MyUserInfoContract {

    interface Model extends IModel {
        Observable<String> requestUpUserInfo(String json);
    }

    interface View extends IView {
        /**
         * Receives the value and type code that were passed to goUpUserInfo.
         */
        void setUpSucceed(String value, String type);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        /**
         * Only json has a place in the Model call; value and type go nowhere else in these
         * interfaces but setUpSucceed.
         */
        void goUpUserInfo(String json, String value, String type);
    }
}
