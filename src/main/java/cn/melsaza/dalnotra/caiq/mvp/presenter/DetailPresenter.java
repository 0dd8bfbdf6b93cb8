/*
 * Drives a product detail screen. Each go method issues one model request passed through
 * bindLifecycle, then forwards the result to a matching view setter or a tagged ApiException to
 * onError. goOrderPriceList also reshapes the price response, turning single-product and exam
 * prices into package entries at the front of the package list. Two countdowns live here as well:
 * stopBrowse and hideContainerMobileNet each start a one-shot timer and keep its Disposable in a
 * field, which the private cancel helpers use to stop a pending countdown.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import android.text.TextUtils;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.AnswerInfoData;
import cn.melsaza.dalnotra.caiq.entity.CertStatusData;
import cn.melsaza.dalnotra.caiq.entity.DetailCollectStateData;
import cn.melsaza.dalnotra.caiq.entity.DetailData;
import cn.melsaza.dalnotra.caiq.entity.DetailRecommendData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.DetailContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DetailPresenter extends BasePresenter<DetailContract.View, DetailContract.Model> implements DetailContract.Presenter {

    /**
     * Holds the subscription of the most recent stopBrowse countdown so the next stopBrowse call
     * can cancel it; it stays null until the first call.
     */
    private Disposable stopBrowseDisposable;
    /**
     * Holds the subscription of the most recently started hideContainerMobileNet countdown; an
     * older countdown compares itself against it before disposing.
     */
    private Disposable hideContainerMobileNetDisposable;

    public DetailPresenter(DetailContract.View rootView, DetailContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goOrderPriceList(String comboCode, String serviceGroupCode, String productCode, String authCode, String memberCode, final boolean isHasAuth) {
        // The first argument is the AppConstant.comboCode field rather than a parameter, and the
        // comboCode parameter goes in second; isHasAuth is not sent and only rides along to the
        // view.
        mModel.requestOrderPriceList(AppConstant.comboCode,comboCode,productCode,authCode,memberCode)
                .as(bindLifecycle())
                .subscribe(new Observer<OrderPricesData>() {
                    @Override
                    public void onSuccess(OrderPricesData response) {
                        // A product entry is built only when product price info exists with a
                        // non-null policy name. Its price fields are copied into a one-item
                        // pricing list inside a package marked single, with productCode as the
                        // package code, a fixed display name and empty image URLs.
                        if (null != response.getProductPriceInfo() && null != response.getProductPriceInfo().getPolicyName()) {
                            OrderPricesData.ProductPriceInfoBean priceInfoBean = response.getProductPriceInfo();
                            OrderPricesData.PackagePriceListBean packagePriceListBean = new OrderPricesData.PackagePriceListBean();
                            packagePriceListBean.setPackageCode(productCode);
                            packagePriceListBean.setPackageName("单点课程");
                            packagePriceListBean.setBackgroundImage("");
                            packagePriceListBean.setProspectImage("");
                            packagePriceListBean.setSingle(true);
                            OrderPricesData.PackagePriceListBean.PricingListBean pricingListBean = new OrderPricesData.PackagePriceListBean.PricingListBean();
                            pricingListBean.setSingle(true);
                            pricingListBean.setDiscountPrice(priceInfoBean.getDiscountPrice());
                            // TextUtils.isEmpty is true for null as well as an empty string, so a
                            // null policy code or name is stored as an empty string.
                            pricingListBean.setPolicyCode(TextUtils.isEmpty(priceInfoBean.getPolicyCode()) ? "" : priceInfoBean.getPolicyCode());
                            pricingListBean.setPolicyName(TextUtils.isEmpty(priceInfoBean.getPolicyName()) ? "" : priceInfoBean.getPolicyName());
                            pricingListBean.setChargeType2(priceInfoBean.getChargeType2());
                            pricingListBean.setDuration(priceInfoBean.getDuration());
                            pricingListBean.setPrice(priceInfoBean.getPrice());
                            pricingListBean.setIsDiscount(priceInfoBean.getIsDiscount());
                            List<OrderPricesData.PackagePriceListBean.PricingListBean> pricingList = new ArrayList<>();
                            pricingList.add(pricingListBean);
                            packagePriceListBean.setPricingList(pricingList);

                            // The server may leave the package list null, so one is created before
                            // inserting.
                            if (null == response.getPackagePriceList()) {
                                response.setPackagePriceList(new ArrayList<OrderPricesData.PackagePriceListBean>());
                            }
                            // Inserting at index 0 puts the built entry ahead of the server's
                            // packages.
                            response.getPackagePriceList().add(0, packagePriceListBean);
                        }

                        // The exam entry is built the same way from the exam price info, under its
                        // own fixed name, and is also keyed by productCode.
                        if (null != response.getExamPriceInfo() && null != response.getExamPriceInfo().getPolicyName()) {
                            OrderPricesData.ExamPriceInfoBean priceInfoBean = response.getExamPriceInfo();
                            OrderPricesData.PackagePriceListBean packagePriceListBean = new OrderPricesData.PackagePriceListBean();
                            packagePriceListBean.setPackageCode(productCode);
                            packagePriceListBean.setPackageName("购买考试");
                            packagePriceListBean.setBackgroundImage("");
                            packagePriceListBean.setProspectImage("");
                            packagePriceListBean.setSingle(true);
                            OrderPricesData.PackagePriceListBean.PricingListBean pricingListBean = new OrderPricesData.PackagePriceListBean.PricingListBean();
                            pricingListBean.setSingle(true);
                            pricingListBean.setDiscountPrice(priceInfoBean.getDiscountPrice());
                            pricingListBean.setPolicyCode(TextUtils.isEmpty(priceInfoBean.getPolicyCode()) ? "" : priceInfoBean.getPolicyCode());
                            pricingListBean.setPolicyName(TextUtils.isEmpty(priceInfoBean.getPolicyName()) ? "" : priceInfoBean.getPolicyName());
                            pricingListBean.setChargeType2(priceInfoBean.getChargeType2());
                            pricingListBean.setDuration(priceInfoBean.getDuration());
                            pricingListBean.setPrice(priceInfoBean.getPrice());
                            pricingListBean.setIsDiscount(priceInfoBean.getIsDiscount());
                            List<OrderPricesData.PackagePriceListBean.PricingListBean> pricingList = new ArrayList<>();
                            pricingList.add(pricingListBean);
                            packagePriceListBean.setPricingList(pricingList);

                            if (null == response.getPackagePriceList()) {
                                response.setPackagePriceList(new ArrayList<OrderPricesData.PackagePriceListBean>());
                            }
                            // This insertion also goes to index 0 and runs after the product one,
                            // so the final order is exam, product, then server packages. A server
                            // list [A, B] becomes [exam, product, A, B]; with no exam info it
                            // becomes [product, A, B].
                            response.getPackagePriceList().add(0, packagePriceListBean);
                        }

                        // The view receives the modified response object, with isHasAuth passed
                        // back unchanged from the caller.
                        mRootView.setOrderPricingData(response, isHasAuth);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // goOrderPriceListHasAuth uses the same tag, so the tag alone does not
                        // show which of the two price requests failed.
                        e.setErrorName(AppConstant.ORDER_REQUEST_PRODUCT);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goOrderPriceListHasAuth(String comboCode, String serviceGroupCode, String productCode, String authCode, String memberCode) {
        mModel.requestOrderPriceListHasAuth(AppConstant.comboCode,comboCode,productCode,authCode,memberCode)
                .as(bindLifecycle())
                .subscribe(new Observer<OrderPricesData>() {
                    @Override
                    public void onSuccess(OrderPricesData response) {
                        // True is reported only when exam price info exists and its policy right
                        // type is exactly 1; missing exam info or any other value reports false.
                        if (null != response.getExamPriceInfo() && response.getExamPriceInfo().getPolicyRightType() == 1) {
                            mRootView.setOrderPricingDataHasAuth(true);
                        } else {
                            mRootView.setOrderPricingDataHasAuth(false);
                        }

                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.ORDER_REQUEST_PRODUCT);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goDetailData(String domainCode, String serviceGroupCode, String userCode, String productCode) {
        mModel.requestDetailData(domainCode,serviceGroupCode,userCode,productCode)
                .as(bindLifecycle())
                .subscribe(new Observer<DetailData>() {
                    @Override
                    public void onSuccess(DetailData response) {
                        mRootView.setDetailData(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Detail data is forwarded unchanged, and failures carry the detail-data
                        // tag.
                        e.setErrorName(AppConstant.DETAIL_REQUEST_DATA);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goRecommendData(String userCode, String serviceGroupCode, String packageCode, String productCode, String commodityType,
                                String recommendType, int pageLimit, int pageNum) {
        // Page size and page number are forwarded in that order, which is the reverse of
        // goPlayHistory's pageNum, pageLimit order.
        mModel.requestRecommendData(userCode,serviceGroupCode,packageCode,productCode,commodityType,recommendType,pageLimit,pageNum)
                .as(bindLifecycle())
                .subscribe(new Observer<List<DetailRecommendData.ListInfoBean>>() {
                    @Override
                    public void onSuccess(List<DetailRecommendData.ListInfoBean> response) {
                        mRootView.setRecommendData(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.DETAIL_RECOMMEND);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goAddPlayHistoryInfoByMember(String seriesName, String seriesCode, String programCode, String programName,
                                             String productCode, String playPoint, int coursePoint,
                                             float learnProgress, String pictureUrl, String pictureUrl1, String volumnCount) {
        mModel.requestAddPlayHistoryInfoByMember(seriesName,seriesCode,programCode,programName,productCode,playPoint,
                coursePoint,learnProgress,pictureUrl,pictureUrl1,volumnCount)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    // Both handlers are empty, so saving play progress gives the view no success
                    // or failure callback.
                    @Override
                    public void onSuccess(String response) {

                    }

                    @Override
                    public void onFail(ApiException e) {

                    }
                });
    }

    @Override
    public void goPlayHistory(int queryType, String seriesCode, int pageNum, int pageLimit) {
        mModel.requestPlayHistory(queryType,seriesCode,pageNum,pageLimit)
                .as(bindLifecycle())
                .subscribe(new Observer<PlayHistorysData.PlayHitstorysBean>() {
                    @Override
                    public void onSuccess(PlayHistorysData.PlayHitstorysBean response) {
                        mRootView.setPlayHistoryData(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // A failure is reported as null through the success setter rather than
                        // through onError, so setPlayHistoryData must accept null, and the error
                        // details are dropped.
                        mRootView.setPlayHistoryData(null);
                    }
                });
    }

    @Override
    public void goAnswerInfo(String assetCode, int assetType) {
        mModel.requestAnswerInfo(assetCode,assetType)
                .as(bindLifecycle())
                .subscribe(new Observer<AnswerInfoData>() {
                    @Override
                    public void onSuccess(AnswerInfoData resp) {
                        mRootView.setAnswerInfo(resp);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Answer info and certificate status each tag their failures with their
                        // own constant before calling onError.
                        e.setErrorName(AppConstant.DETAIL_EXAMSTATE);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goCertStatus(String key) {
        mModel.requestCertStatus(key)
                .as(bindLifecycle())
                .subscribe(new Observer<CertStatusData>() {
                    @Override
                    public void onSuccess(CertStatusData resp) {
                        mRootView.setCertStatus(resp);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.DETAIL_CERTSTATUS);
                        mRootView.onError(e);
                    }
                });
    }

    //请求物品收藏状态
    @Override
    public void goIsCollection(String memberCode, String productCode) {
        mModel.requestIsCollection(memberCode,productCode)
                .as(bindLifecycle())
                .subscribe(new Observer<DetailCollectStateData>() {
                    @Override
                    public void onSuccess(DetailCollectStateData response) {
                        // Calling equals on the constant "1" avoids a null check: a null, "0" or
                        // any other value maps to not collected.
                        if ("1".equals(response.getIsFavorite())) {
                            mRootView.setIsCollection(true);
                        } else {
                            mRootView.setIsCollection(false);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // This favorite-state tag is distinct from the collect tag used by
                        // goCollectionOrCancle, so the view can separate a failed lookup from a
                        // failed toggle.
                        e.setErrorName(AppConstant.DETAIL_REQUEST_IS_FAVORITE);
                        mRootView.onError(e);
                    }
                });
    }

    //物品收藏状态改变
    @Override
    public void goCollectionOrCancle(final String memberCode, final String serviceComboCode, String productCode, final int assetType,
                                     final int operFlag, final String serviceGroupCode, final String pictureUrl, final String pictureUrl1,
                                     final String productName, final String contentType, final String itemCode) {
        mModel.requestCollectOrCancle(memberCode,serviceComboCode,productCode,assetType,operFlag,serviceGroupCode,pictureUrl
        ,pictureUrl1,productName,contentType,itemCode)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Success always reports true, whatever operFlag asked for and whatever
                        // string the server returned.
                        mRootView.setCollectionOrCancle(true);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.DETAIL_REQUEST_COLLECT);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void stopBrowse() {
        // Cancelling the pending countdown first restarts the delay on each call: calls at 0 s and
        // 4 s lead to one view stopBrowse at about 14 s, not two.
        cancleBrowseDisposable();
        // timer emits a single 0L after the delay and then completes, so onNext runs at most once
        // per countdown.
        Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The field is set as soon as the subscription starts, which lets a later
                        // stopBrowse call or the terminal callbacks dispose it.
                        stopBrowseDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mRootView.stopBrowse();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error or completion the stored subscription is disposed; an earlier
                        // countdown was already cancelled when this one started, so the stored one
                        // is this countdown.
                        cancleBrowseDisposable();
                    }

                    @Override
                    public void onComplete() {
                        cancleBrowseDisposable();
                    }
                });
    }

    @Override
    public void hideContainerMobileNet() {
        // Unlike stopBrowse, an earlier countdown is not cancelled, so two calls half a second
        // apart lead to two hideContainerMobileNet calls on the view.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new io.reactivex.Observer<Long>() {
                    // Each observer keeps its own subscription so it can check whether it is still
                    // the one stored in the shared field.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        hideContainerMobileNetDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mRootView.hideContainerMobileNet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The identity check stops an older countdown that finishes from disposing
                        // a newer one that has replaced it in the field.
                        if (hideContainerMobileNetDisposable == disposable) {
                            cancleContainerMobileDisposable();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (hideContainerMobileNetDisposable == disposable) {
                            cancleContainerMobileDisposable();
                        }
                    }
                });
    }

    /**
     * The null guard covers the case before the first stopBrowse, when there is nothing to cancel;
     * the field keeps the disposed reference afterwards.
     */
    private void cancleBrowseDisposable(){
        if (stopBrowseDisposable!=null){
            stopBrowseDisposable.dispose();
        }
    }

    /**
     * Same null guard for the mobile-net countdown; the field is left pointing at the disposed
     * subscription.
     */
    private void cancleContainerMobileDisposable() {
        if (hideContainerMobileNetDisposable != null) {
            hideContainerMobileNetDisposable.dispose();
        }
    }
}
