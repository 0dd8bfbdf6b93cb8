/*
 * Declares the view, model and presenter sides of activating a card key against a chosen commodity
 * and policy. The presenter takes the exchange code with both codes, and the model's request
 * yields an Observable list. The view receives either a single ActivateData or an ApiException.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.ActivateData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Card key activation with a chosen commodity and policy (CardKeySelectActivity,
 * CardKeyPackageActivity).
 */
public interface CardKeySelectContract {

    interface Model extends IModel {
        Observable<List<ActivateData>> requestActivate(String cardKey, String commodityCode, String policyCode);
    }

    interface View extends IView {
        void onSucceed(ActivateData data);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goCourse(String exchangeCode, String commodityCode, String policyCode);
    }
}
