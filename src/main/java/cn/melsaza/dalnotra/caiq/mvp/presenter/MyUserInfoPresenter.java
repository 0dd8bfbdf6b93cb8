/*
 * Sends one profile change, already encoded as json by the caller, and on success tells the view
 * which field changed and to what. value and type are not sent to the model; they only ride along
 * in the callback so the view can update its display once the change is accepted.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.MyUserInfoContract;

/**
 * Uploads one changed profile field.
 */
public class MyUserInfoPresenter extends BasePresenter<MyUserInfoContract.View, MyUserInfoContract.Model> implements MyUserInfoContract.Presenter {

    public MyUserInfoPresenter(MyUserInfoContract.View rootView, MyUserInfoContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goUpUserInfo(String json, String value, String type) {
        // Only json reaches the model; nothing here checks that value and type describe the same
        // change.
        mModel.requestUpUserInfo(json)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The view gets back the value and type it sent, not the response.
                        mRootView.setUpSucceed(value, type);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // No error name is set, and value and type are dropped on failure.
                        mRootView.onError(e);
                    }
                });
    }
}
