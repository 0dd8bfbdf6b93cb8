/*
 * Presenter for the settings screen that sends upgrade and logout requests through the model and
 * passes the outcomes to the view. An upgrade reply goes to setUpgradeSuccess, and a failure goes
 * to onError tagged GUIDE_REQUEST_UPGRADE. Logout is reported to the view after a fixed delay,
 * whatever the server answers.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.UpgradeData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.SettingContract;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SettingPresenter extends BasePresenter<SettingContract.View , SettingContract.Model> implements SettingContract.Presenter  {
    public SettingPresenter(SettingContract.View rootView, SettingContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goUpgrade() {
        mModel.requestUpgrade().as(bindLifecycle()).subscribe(new Observer<UpgradeData>() {
            @Override
            public void onSuccess(UpgradeData entry) {
                mRootView.setUpgradeSuccess(entry);
            }

            @Override
            public void onFail(ApiException e) {
                // Tagging the exception lets the view's single onError tell this failure apart
                // from the others it receives.
                e.setErrorName(AppConstant.GUIDE_REQUEST_UPGRADE);
                mRootView.onError(e);
            }
        });
    }

    @Override
    public void goLoginOutData() {
        // The view is told of logout 500 ms after this call, whether the request below succeeds,
        // fails or is still pending. Both of that request's callbacks are empty, so its result
        // never reaches the view.
        Observable.timer(500, TimeUnit.MILLISECONDS).as(bindLifecycle())
                .subscribe(number -> {
                    mRootView.loginOutSuccess("");
                });
        mModel.requestLoginOut().as(bindLifecycle()).subscribe(new Observer<String>() {

            @Override
            public void onSuccess(String entry) {

            }

            @Override
            public void onFail(ApiException e) {

            }
        });
    }
}
