/*
 * Supplies the detail screen's requests: order prices, the detail record, recommendations, reading
 * and writing play history, favourite state and toggling, answer info and certificate status. Each
 * method builds one call on RemoteDataSource's Apiservice and returns its Observable. Most
 * identifying values come from AppConstant's static fields, and they are read when the method is
 * called. Each chain follows the same order. It unwraps the response with ServerResultFunc or
 * BmsServerResultFunc, then may pass it through a private deal method that checks or narrows the
 * payload. Errors then go to HttpResultFunc, and the chain subscribes on the IO scheduler and
 * delivers on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.AnswerInfoData;
import cn.melsaza.dalnotra.caiq.entity.CertStatusData;
import cn.melsaza.dalnotra.caiq.entity.DetailCollectStateData;
import cn.melsaza.dalnotra.caiq.entity.DetailData;
import cn.melsaza.dalnotra.caiq.entity.DetailRecommendData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.exception.ServerException;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.DetailContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DetailModel extends BaseModel implements DetailContract.Model {
    /**
     * Asks for the order price list with the final flag "0". The combo and service group codes
     * come from AppConstant, while productCode, authCode and memberCode come from the caller. The
     * flag is the only difference from requestOrderPriceListHasAuth.
     */
    @Override
    public Observable<OrderPricesData> requestOrderPriceList(String serviceCode, String comboCode, String productCode, String authCode, String memberCode) {
        // BmsServerResultFunc runs before onErrorResumeNext, so anything it throws is also routed
        // to HttpResultFunc. subscribeOn puts the call on the IO pool, and observeOn then hands
        // the result or error to the main thread.
        return RemoteDataSource.getInstance().Apiservice().getOrderPricesData(AppConstant.comboCode, AppConstant.serviceGroupCode,
                productCode, authCode, memberCode, "0")
                .map(new BmsServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Same request as requestOrderPriceList but with the final flag "1". Callers pick between the
     * two methods instead of passing the flag.
     */
    @Override
    public Observable<OrderPricesData> requestOrderPriceListHasAuth(String serviceCode, String comboCode, String productCode, String authCode, String memberCode) {
        return RemoteDataSource.getInstance().Apiservice().getOrderPricesData(AppConstant.comboCode, AppConstant.serviceGroupCode,
                productCode, authCode, memberCode, "1")
                .map(new BmsServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the detail record with the literal "1", the AppConstant domain, service group and
     * user codes, the caller's productCode and AppConstant.extraInformation.
     */
    @Override
    public Observable<DetailData> requestDetailData(String domainCode, String serviceGroupCode, String userCode, String productCode) {
        // The response passes ServerResultFunc and then dealDetailData. A detail without programs
        // is thrown inside map, so it reaches subscribers through HttpResultFunc the same way a
        // network error does.
        return RemoteDataSource.getInstance().Apiservice().
                requestDetailData("1", AppConstant.domainCode, AppConstant.serviceGroupCode,
                        AppConstant.userCode,
                        productCode,
                        AppConstant.extraInformation)
                .map(new ServerResultFunc<>())
                .map(data -> dealDetailData(data))
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests one page of recommendations, holding up to pageLimit items at page pageNum, with an
     * empty string in the third slot. dealRecomData emits only the item list, so an empty page
     * arrives as an error rather than as an empty list.
     */
    @Override
    public Observable<List<DetailRecommendData.ListInfoBean>> requestRecommendData(String userCode, String serviceGroupCode, String packageCode, String productCode, String commodityType, String recommendType, int pageLimit, int pageNum) {
        return RemoteDataSource.getInstance().Apiservice().
                requestDetailRecommendData(userCode, serviceGroupCode, "", productCode, commodityType, recommendType, pageLimit, pageNum, AppConstant.extraInformation)
                .map(new ServerResultFunc<>())
                .map(data -> dealRecomData(data))
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Records a play position. Token, member, user, device, combo, service group and area codes
     * come from AppConstant. The device id is the MAC address with the literal "QFSLC_" prefix,
     * the same form GuideModel.requestLoginOut sends. The remaining arguments are forwarded in
     * their own order, with the literal 2 inserted before volumnCount.
     */
    @Override
    public Observable<String> requestAddPlayHistoryInfoByMember(String seriesName, String seriesCode, String programCode,String programName,
                                                               String productCode, String playPoint, int coursePoint,
                                                               float learnProgress, String pictureUrl, String pictureUrl1, String volumnCount) {
        return RemoteDataSource.getInstance().Apiservice().addPlayHistoryInfoByMember(AppConstant.hqhy_token,
                AppConstant.hqhy_memberCode,
                AppConstant.userCode,
                AppConstant.deviceCode,
                AppConstant.comboCode,
                AppConstant.serviceGroupCode,
                AppConstant.areaCode,
                "QFSLC_"+AppConstant.macAddress,
                seriesName,
                seriesCode,
                programCode,programName,
                productCode, playPoint, coursePoint, learnProgress, pictureUrl, pictureUrl1, 2, volumnCount)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads play history for seriesCode, passing pageLimit before pageNum and empty strings in two
     * slots. dealHistoryData then keeps only the first entry of the returned page.
     */
    @Override
    public Observable<PlayHistorysData.PlayHitstorysBean> requestPlayHistory(int queryType, String seriesCode, int pageNum, int pageLimit) {
        return RemoteDataSource.getInstance().Apiservice().getPlayHistoryInfoByMember(AppConstant.hqhy_token,
                AppConstant.hqhy_memberCode,
                "",
                AppConstant.areaCode,
                queryType,
                "", AppConstant.serviceGroupCode, pageLimit, pageNum, seriesCode)
                .map(new ServerResultFunc<>()).map(data -> dealHistoryData(data))
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the caller's memberCode. requestAnswerInfo and requestCertStatus instead read
     * AppConstant.hqhy_memberCode.
     */
    @Override
    public Observable<DetailCollectStateData> requestIsCollection(String memberCode, String productCode) {
        return RemoteDataSource.getInstance().Apiservice().requestDetailCollectState(memberCode, productCode)
                .map(new BmsServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * assetCode and assetType sit between the AppConstant service group and member codes. Unlike
     * requestCertStatus, the result is unwrapped with ServerResultFunc.
     */
    @Override
    public Observable<AnswerInfoData> requestAnswerInfo(String assetCode, int assetType) {
        return RemoteDataSource.getInstance().Apiservice().requestgetAnswerInfo(AppConstant.serviceGroupCode, assetCode, assetType, AppConstant.hqhy_memberCode)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CertStatusData> requestCertStatus(String certId) {
        return RemoteDataSource.getInstance().Apiservice().requestCertStatus(AppConstant.hqhy_memberCode, certId)
                .map(new BmsServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards its arguments in a different order from its parameter list. The two picture URLs
     * and productName go before assetType and operFlag, followed by the literal 2,
     * serviceGroupCode, contentType and itemCode. Keep this mapping in step when parameters
     * change.
     */
    @Override
    public Observable<String> requestCollectOrCancle(String memberCode, String serviceComboCode,String productCode,int assetType, int operFlag, String serviceGroupCode, String pictureUrl, String pictureUrl1, String productName, String contentType, String itemCode) {
        return RemoteDataSource.getInstance().Apiservice().requestDetailCollect(memberCode, serviceComboCode,productCode, pictureUrl, pictureUrl1, productName,assetType, operFlag, 2, serviceGroupCode, contentType, itemCode)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 处理详情数据
     */
    private DetailData dealDetailData(DetailData data) {
        List<DetailData.ProgramListBean> programList = data.getProgramList();
        // A null or empty program list throws ServerException with DEAL_DATA_ERROR. Because it is
        // thrown inside map, it becomes the stream's error, so a detail with zero programs never
        // reaches onNext.
        if (programList == null || programList.size() <= 0) {
            throw new ServerException(AppConstant.DEAL_DATA_ERROR, "播放数据异常");
        }
        return data;
    }

    /**
     * 推荐数据处理
     */
    private List<DetailRecommendData.ListInfoBean> dealRecomData(DetailRecommendData data) {
        List<DetailRecommendData.ListInfoBean> listInfo = data.getListInfo();
        // Same check, error code and message as dealDetailData. On success the wrapper is dropped,
        // so a response holding 6 items emits just that 6-item list.
        if (listInfo == null || listInfo.size() <= 0) {
            throw new ServerException(AppConstant.DEAL_DATA_ERROR, "播放数据异常");
        }
        return listInfo;
    }

    /**
     * 处理播放历史数据
     */
    private PlayHistorysData.PlayHitstorysBean dealHistoryData(PlayHistorysData data) {
        List<PlayHistorysData.PlayHitstorysBean> playHitstorys = data.getPlayHitstorys();
        // For a returned list [A, B, C], only A is emitted, so the service's ordering decides
        // which history entry the screen sees.
        if (playHitstorys != null && playHitstorys.size() > 0) {
            return playHitstorys.get(0);
        }
        return null;
    }
}
