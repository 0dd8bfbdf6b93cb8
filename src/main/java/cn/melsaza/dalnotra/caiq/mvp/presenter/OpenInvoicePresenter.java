/*
 * Submits one filled InvoiceParameterData through the model. On success it passes the response
 * string to setCommit; on failure it passes the unnamed ApiException to onError. The presenter
 * keeps no state, so a second submit while the first is pending sends a second request.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.entity.InvoiceParameterData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.OpenInvoiceContract;

/**
 * Submits an invoice request.
 */
public class OpenInvoicePresenter extends BasePresenter<OpenInvoiceContract.View, OpenInvoiceContract.Model> implements OpenInvoiceContract.Presenter {

    public OpenInvoicePresenter(OpenInvoiceContract.View rootView, OpenInvoiceContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goCommit(InvoiceParameterData data) {
        // The data object goes to the model exactly as the view built it; no field is checked
        // here.
        mModel.requestCommit(data)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        mRootView.setCommit(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        mRootView.onError(e);
                    }
                });
    }
}
