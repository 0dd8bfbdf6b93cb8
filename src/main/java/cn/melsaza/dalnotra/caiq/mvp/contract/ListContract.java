/*
 * Declares the package list screen's four loads: paged package content, package pricing, exam
 * answer info and certificate status. Each is a presenter go-method with a model request and a
 * view setter. Only pricing hands the view more than the model emits, adding a price and the
 * request flag to OrderPricesData.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.AnswerInfoData;
import cn.melsaza.dalnotra.caiq.entity.CertStatusData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.entity.SpecialData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Package list with its order, exam and certificate bar (ListActivity).
 */
public interface ListContract {

    interface Model extends IModel {
        /**
         * pageLimit precedes pageNum, and goSpecialData keeps that order.
         */
        Observable<SpecialData> requestSpecialData(String packageCode, int pageLimit, int pageNum);

        /**
         * hasAuth is a String, not a boolean, and is the value the view later receives as
         * lastPriceNum.
         */
        Observable<OrderPricesData> requestPkgPricing(String pkgCode, String hasAuth);

        Observable<AnswerInfoData> requestAnswerInfo(String assetCode, int assetType);

        /**
         * The key is named courseId here, while DetailContract's request names it certId.
         */
        Observable<CertStatusData> requestCertStatus(String courseId);
    }

    interface View extends IView {
        void setSpecialData(SpecialData specialDta);

        /**
         * @param price        lowest package price in yuan
         * @param lastPriceNum the hasAuth flag the pricing was requested with, "0" or "1"
         */
        void setOrderPackPriceData(OrderPricesData orderPricesData, float price, String lastPriceNum);

        void setAnswerInfo(AnswerInfoData answerInfoData);

        void setCertStatus(CertStatusData certStatusData);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goSpecialData(String code, int pageLimit, int pageNumber);

        void goPkgPricing(String code, String hasAuth);

        void goAnswerInfo(String code, int assetType);

        void goCertStatus(String code);
    }
}
