/*
 * Submits an invoice request. The InvoiceParameterData given to Presenter.goCommit has the same
 * type Model.requestCommit takes, and the String the Model emits is the type View.setCommit
 * accepts.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.InvoiceParameterData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Invoice request form (OpenInvoiceActivity).
 */
public interface OpenInvoiceContract {

    interface Model extends IModel {
        /**
         * The whole form travels as one object; the answer is a raw String, not a parsed entity.
         */
        Observable<String> requestCommit(InvoiceParameterData data);
    }

    interface View extends IView {
        void setCommit(String result);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goCommit(InvoiceParameterData data);
    }
}
