/*
 * Fetches the logged-in member's certificates in one request and hands the full CertListData to
 * the view. A failure reaches the view's onError tagged with the certificate error name. The call
 * takes no arguments and the presenter keeps no state, so repeated calls are independent.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CertListData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.MyCertContract;

/**
 * Certificate list of the logged-in member.
 */
public class MyCertPresenter extends BasePresenter<MyCertContract.View, MyCertContract.Model> implements MyCertContract.Presenter {

    public MyCertPresenter(MyCertContract.View rootView, MyCertContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goGetCertList() {
        // The request has no paging; every call fetches the whole list.
        mModel.requestGetCertList()
                .as(bindLifecycle())
                .subscribe(new Observer<CertListData>() {
                    @Override
                    public void onSuccess(CertListData data) {
                        mRootView.setCerListData(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The name lets the view's shared onError tell a certificate-list failure
                        // from other requests.
                        e.setErrorName(AppConstant.STUDY_CERTIFICATE);
                        mRootView.onError(e);
                    }
                });
    }
}
