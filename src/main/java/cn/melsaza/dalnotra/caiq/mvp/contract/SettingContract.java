/*
 * Model.requestUpgrade emits UpgradeData for setUpgradeSuccess, and Model.requestLoginOut emits a
 * String for loginOutSuccess; both calls report failures through onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.UpgradeData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Settings: upgrade check and logout (SettingActivity).
 */
public interface SettingContract {

    interface Model extends IModel {
        Observable<String> requestLoginOut();

        Observable<UpgradeData> requestUpgrade();
    }

    interface View extends IView {
        void setUpgradeSuccess(UpgradeData data);

        /**
         * GuidePresenter drops the logout answer, but here the View has a callback to receive it.
         */
        void loginOutSuccess(String loginOutData);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goUpgrade();

        void goLoginOutData();
    }
}
