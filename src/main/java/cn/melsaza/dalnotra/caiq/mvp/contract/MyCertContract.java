/*
 * Model.requestGetCertList emits CertListData, the type View.setCerListData takes, and failures
 * arrive as ApiException in onError. Presenter.goGetCertList has no parameters, so the view passes
 * nothing into the request.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.CertListData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Certificate list (MyCertActivity).
 */
public interface MyCertContract {

    interface Model extends IModel {
        Observable<CertListData> requestGetCertList();
    }

    interface View extends IView {
        void setCerListData(CertListData data);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goGetCertList();
    }
}
