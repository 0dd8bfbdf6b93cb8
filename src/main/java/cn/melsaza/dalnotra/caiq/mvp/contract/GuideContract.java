/*
 * Declares the start-up calls: upgrade check, auth and init, version report and logout. Two
 * presenter entries, goAuthAndInit and goAuthAndInitStartService, face the single model
 * requestAuthInit, and the view has a matching pair of init callbacks that take the same InitData.
 * requestReportVersion and requestLoginOut yield Strings with no dedicated view callback.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.InitData;
import cn.melsaza.dalnotra.caiq.entity.UpgradeData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Start-up screen: upgrade check, device auth and init, version report (GuideActivity).
 */
public interface GuideContract {

    interface Model extends IModel {
        Observable<InitData> requestAuthInit();

        Observable<String> requestReportVersion();

        Observable<UpgradeData> requestUpgrade();

        Observable<String> requestLoginOut();
    }

    interface View extends IView {
        void setUpgradeSuccess(UpgradeData data);

        void initSuccess(InitData data);

        void initSuccessStartService(InitData data);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goUpgrade();

        void goLoginOutData();

        void goAuthAndInit();

        void reportVersion();

        void goAuthAndInitStartService();
    }
}
