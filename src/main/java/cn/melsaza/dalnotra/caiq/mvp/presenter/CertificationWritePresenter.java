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
    public void getCertificationWrite(String name, int sex, String address, String date, String subjectCode, String idCard, String nation, int idTypeCode, String userId, String frontImg, String reverseImg, String holdImg, String faceImg) {
        // Many of these arguments are Strings in a long row. Swapping two would still compile but
        // send the wrong field, so keep this order matching the model's parameter order.
        mModel.requestCertificationWrite(name,sex,address,date,subjectCode,idCard,nation,idTypeCode,userId,frontImg,reverseImg,holdImg,faceImg)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        mRootView.setCertificationSuccess(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The error is named CERTIFICATION_WRITE before onError, so the view
                        // receives it already tagged.
                        e.setErrorName(AppConstant.CERTIFICATION_WRITE);
                        mRootView.onError(e);
                    }
                });
    }
}
