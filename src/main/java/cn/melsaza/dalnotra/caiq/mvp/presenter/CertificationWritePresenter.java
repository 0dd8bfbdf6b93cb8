/*
 * Submits a certification form. getCertificationWrite forwards all thirteen fields, including the
 * member's identity data, the exam result and the paths of the front and back images, to the model
 * in the same order. The server's string reply then goes to setCertificationSuccess.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.CertificationWriteContract;

public class CertificationWritePresenter extends BasePresenter<CertificationWriteContract.View, CertificationWriteContract.Model> implements CertificationWriteContract.Presenter {

    public CertificationWritePresenter(CertificationWriteContract.View rootView, CertificationWriteContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void getCertificationWrite(String memberName, int memberSex, String idCardCode, String assetCode, String assetType, String assetName, String firstClassifiName, int examScore, String examCode, String examName, String submitTime, String frontImagePath, String backImagePath) {
        // Arguments pass through unchanged, so their order must match the model's
        // requestCertificationWrite signature; swapping two adjacent String parameters would still
        // compile but send wrong data.
        mModel.requestCertificationWrite(memberName,memberSex,idCardCode,assetCode,assetType,assetName,firstClassifiName,examScore,examCode,examName,submitTime,frontImagePath,backImagePath)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        mRootView.setCertificationSuccess(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Failures carry the certification-write tag before reaching onError.
                        e.setErrorName(AppConstant.CERTIFICATION_WRITE);
                        mRootView.onError(e);
                    }
                });
    }
}
