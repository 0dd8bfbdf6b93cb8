/*
 * Declares the certificate application submit. The presenter and the model take the same thirteen
 * values in the same order. The request yields a String, and the view gets that string on success
 * or an ApiException on failure.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Certificate application form (CertificateWriteActivity).
 */
public interface CertificationWriteContract {

    interface Model extends IModel {
        /**
         * Eleven of the thirteen parameters are Strings, so swapping two of them still compiles.
         * Keep the order identical in presenter and model. assetType is a String here, unlike the
         * int used by other contracts.
         */
        Observable<String> requestCertificationWrite(String memberName, int memberSex, String idCardCode, String assetCode,
                                                     String assetType, String assetName, String firstClassifiName, int examScore,
                                                     String examCode, String examName, String submitTime, String frontImagePath,
                                                     String backImagePath);
    }

    interface View extends IView {
        void setCertificationSuccess(String response);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void getCertificationWrite(String memberName, int memberSex, String idCardCode, String assetCode, String assetType, String assetName,
                                   String firstClassifiName, int examScore, String examCode, String examName, String submitTime,
                                   String frontImagePath, String backImagePath);
    }
}
