/*
 * Activates a card key for a chosen commodity and policy. goCourse sends the exchange code and
 * both codes through the model's requestActivate call. The first returned activation record goes
 * to the view's onSucceed, and any failure goes straight to onError without an error tag.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.entity.ActivateData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.CardKeySelectContract;

import java.util.List;

public class CardKeySelectPresenter extends BasePresenter<CardKeySelectContract.View, CardKeySelectContract.Model> implements CardKeySelectContract.Presenter {

    public CardKeySelectPresenter(CardKeySelectContract.View rootView, CardKeySelectContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goCourse(String exchangeCode, String commodityCode, String policyCode) {
        mModel.requestActivate(exchangeCode,commodityCode,policyCode)
                .as(bindLifecycle())
                .subscribe(new Observer<List<ActivateData>>() {
                    @Override
                    public void onSuccess(List<ActivateData> response) {
                        // A null or empty list reports nothing, so the view gets neither callback;
                        // when several records come back, only index 0 is used.
                        if (response!=null && response.size()>0){
                            mRootView.onSucceed(response.get(0));
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        mRootView.onError(e);
                    }
                });
    }
}
