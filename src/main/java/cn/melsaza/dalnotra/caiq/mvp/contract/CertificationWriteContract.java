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
        Observable<String> requestCertificationWrite(String username, int userIdCardType, String userIdCard, String catecoryid,
                                                     String catecoryType, String categoryName, String userIdCardPic, int score,
                                                     String singleid, String singleName, String commonTime, String headPartUrl,
                                                     String handleInHandPic);
    }

    interface View extends IView {
        void setCertificationSuccess(String response);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void getCertificationWrite(String name, int sex, String address, String date, String subjectCode, String idCard,
                                   String nation, int idTypeCode, String userId, String frontImg, String reverseImg,
                                   String holdImg, String faceImg);
    }
}
