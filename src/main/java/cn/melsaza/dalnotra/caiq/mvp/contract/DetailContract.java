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
        Observable<OrderPricesData> requestOrderPriceList(String serviceCode, String isOrder, String userCode, String serviceComboCode, String serviceGroupCode);

        Observable<OrderPricesData> requestOrderPriceListHasAuth(String serviceCode, String isOrder, String userCode, String serviceComboCode, String serviceGroupCode);

        Observable<DetailData> requestDetailData(String areaCode, String clientVersion, String userCode, String programId);

        Observable<List<DetailRecommendData.ListInfoBean>> requestRecommendData(String listType, String listCode, String categoryCode, String homePageCode,
                                                                               String programId, String serviceCode, int subCount, int fristCount);

        Observable<String> requestAddPlayHistoryInfoByMember(String subscriberId, String subscriberName, String previewId, String previewName,
                                                             String assetId, String assetName, int duration,
                                                             float playRatio, String pos, String tags, String assetSource);

        Observable<PlayHistorysData.PlayHitstorysBean> requestPlayHistory(int maxPageIndex, String clientVersion, int maxPageSize, int subscribeStatus);

        Observable<DetailCollectStateData> requestIsCollection(String subscriberCode, String previewCode);

        Observable<AnswerInfoData> requestAnswerInfo(String questionId, int answerId);

        Observable<CertStatusData> requestCertStatus(String certId);

        Observable<String> requestCollectOrCancle(String subscriberId, String previewId, String previewName, int times, int collectType,
                                                  String contentName, String clientVersion, String subscriberName, String staticImageUrl,
                                                  String tags, String assetSource);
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
        void goOrderPriceList(String key, String type, String code, String grade, String stageCode, boolean isHasAuth);

        void goOrderPriceListHasAuth(String key, String type, String code, String grade, String stageCode);

        void goDetailData(String userId, String detailCode, String channelCode, String playCode);

        void goRecommendData(String level, String subjectCode, String stageCode, String model, String productCode,
                             String key, int pageNum, int pageSize);

        void goAddPlayHistoryInfoByMember(String key, String productCode, String productName, String productType,
                                          String playCode, String playName, int resourceNumber,
                                          float cumulativeTimeConsuming, String totalTimeConsuming, String gradeName, String sectionNumber);

        void goPlayHistory(int memberId, String currentPlayTime, int chooseNum, int chooseCount);

        void goAnswerInfo(String key, int memberGrade);

        void goCertStatus(String key);

        void goIsCollection(String key, String detailCode);

        void goCollectionOrCancle(String userId, String collect, String forwardType, int isPresell,
                                  int isValidity, String columnCode, String columnImage, String columnName,
                                  String categoryName, String subjectCode, String resourceCode);

        void stopBrowse();

        void hideContainerMobileNet();
    }
}
