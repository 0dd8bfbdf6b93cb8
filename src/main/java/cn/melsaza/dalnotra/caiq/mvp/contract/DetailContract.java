/*
 * Declares what the course detail and player screen asks for: pricing with or without auth, detail
 * and recommendations, play history read and write, collection state and toggling, and exam answer
 * and certificate status. Each presenter go-method has a corresponding model request. The
 * exceptions are stopBrowse and hideContainerMobileNet, which both Presenter and View declare with
 * no model counterpart. Several results reach the view reduced: collection state and toggling
 * arrive as booleans, and the auth pricing as a show flag.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.AnswerInfoData;
import cn.melsaza.dalnotra.caiq.entity.CertStatusData;
import cn.melsaza.dalnotra.caiq.entity.DetailCollectStateData;
import cn.melsaza.dalnotra.caiq.entity.DetailData;
import cn.melsaza.dalnotra.caiq.entity.DetailRecommendData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Course detail and player screen (PlayerActivity).
 */
public interface DetailContract {

    interface Model extends IModel {
        /**
         * The model takes serviceCode first and comboCode second, while goOrderPriceList takes
         * comboCode first. Arguments must be mapped by name, not position.
         */
        Observable<OrderPricesData> requestOrderPriceList(String serviceCode, String comboCode, String productCode, String authCode, String memberCode);

        /**
         * Has the same arguments and result type as requestOrderPriceList. On the view side its
         * outcome is only a boolean, via setOrderPricingDataHasAuth.
         */
        Observable<OrderPricesData> requestOrderPriceListHasAuth(String serviceCode, String comboCode, String productCode, String authCode, String memberCode);

        Observable<DetailData> requestDetailData(String domainCode, String serviceGroupCode, String userCode, String productCode);

        /**
         * pageLimit precedes pageNum, in the same order as goRecommendData. The result is the bare
         * list, not the DetailRecommendData wrapper.
         */
        Observable<List<DetailRecommendData.ListInfoBean>> requestRecommendData(String userCode, String serviceGroupCode, String packageCode, String productCode,
                                                                               String commodityType, String recommendType, int pageLimit, int pageNum);

        /**
         * playPoint is a String, coursePoint an int and learnProgress a float, so the three
         * position values travel in different types. No View callback is declared for the returned
         * String.
         */
        Observable<String> requestAddPlayHistoryInfoByMember(String seriesName, String seriesCode, String programCode, String programName,
                                                             String productCode, String playPoint, int coursePoint,
                                                             float learnProgress, String pictureUrl, String pictureUrl1, String volumnCount);

        /**
         * Yields a single PlayHitstorysBean for one seriesCode, unlike HomeMyContract's request,
         * which yields a list. pageNum precedes pageLimit here.
         */
        Observable<PlayHistorysData.PlayHitstorysBean> requestPlayHistory(int queryType, String seriesCode, int pageNum, int pageLimit);

        /**
         * The view gets only a boolean through setIsCollection, so the DetailCollectStateData has
         * to be reduced to that flag before it reaches the view.
         */
        Observable<DetailCollectStateData> requestIsCollection(String memberCode, String productCode);

        Observable<AnswerInfoData> requestAnswerInfo(String assetCode, int assetType);

        Observable<CertStatusData> requestCertStatus(String certId);

        /**
         * The String result has no view callback of its own. The view learns the outcome only as
         * the boolean of setCollectionOrCancle.
         */
        Observable<String> requestCollectOrCancle(String memberCode, String serviceComboCode, String productCode, int assetType, int operFlag,
                                                  String serviceGroupCode, String pictureUrl, String pictureUrl1, String productName,
                                                  String contentType, String itemCode);
    }

    interface View extends IView {
        void setDetailData(DetailData detailData);

        void setOrderPricingData(OrderPricesData orderPricesData, boolean isNeed);

        void setOrderPricingDataHasAuth(boolean isShow);

        /**
         * Receives null when the play history request fails.
         */
        void setPlayHistoryData(PlayHistorysData.PlayHitstorysBean playHitstorysBean);

        void setAnswerInfo(AnswerInfoData answerInfo);

        void setCertStatus(CertStatusData certStatusData);

        void setRecommendData(List<DetailRecommendData.ListInfoBean> detailRecommendArr);

        void setIsCollection(boolean collect);

        void setCollectionOrCancle(boolean isSuccess);

        void onError(ApiException e);

        void stopBrowse();

        void hideContainerMobileNet();
    }

    interface Presenter extends IPresenter {
        /**
         * isHasAuth is the only parameter with no model counterpart, so it cannot reach the
         * request as a field of its own.
         */
        void goOrderPriceList(String comboCode, String serviceGroupCode, String productCode, String authCode, String memberCode, boolean isHasAuth);

        void goOrderPriceListHasAuth(String comboCode, String serviceGroupCode, String productCode, String authCode, String memberCode);

        void goDetailData(String domainCode, String serviceGroupCode, String userCode, String productCode);

        void goRecommendData(String userCode, String serviceGroupCode, String packageCode, String productCode, String commodityType,
                             String recommendType, int pageLimit, int pageNum);

        void goAddPlayHistoryInfoByMember(String seriesName, String seriesCode, String programCode, String programName,
                                          String productCode, String playPoint, int coursePoint,
                                          float learnProgress, String pictureUrl, String pictureUrl1, String volumnCount);

        void goPlayHistory(int queryType, String seriesCode, int pageNum, int pageLimit);

        void goAnswerInfo(String assetCode, int assetType);

        void goCertStatus(String key);

        void goIsCollection(String memberCode, String productCode);

        void goCollectionOrCancle(String memberCode, String serviceComboCode, String productCode, int assetType,
                                  int operFlag, String serviceGroupCode, String pictureUrl, String pictureUrl1,
                                  String productName, String contentType, String itemCode);

        void stopBrowse();

        void hideContainerMobileNet();
    }
}
