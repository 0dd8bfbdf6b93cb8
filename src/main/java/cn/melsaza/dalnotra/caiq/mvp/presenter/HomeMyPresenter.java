/*
 * Loads the "my" tab through five independent methods. Each subscribes to one Model Observable
 * through bindLifecycle and passes the result to a matching View setter. They share no state
 * beyond the inherited mRootView and mModel, and the shown code needs no call order.
 * goLowestPrice, goGetAllPlayHistory and goGetCertList tag failures with an AppConstant name
 * before onError, while goUserAllOrder and goMemberInfo pass the exception untouched.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CertListData;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.entity.UserInfoData;
import cn.melsaza.dalnotra.caiq.entity.UserOrdersData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeMyContract;

import java.util.List;

/**
 * Requests of the "my" tab. Failures the view shows are named: the price, the history strip and
 * the certificate strip each fall back to their own empty state.
 */
public class HomeMyPresenter extends BasePresenter<HomeMyContract.View, HomeMyContract.Model> implements HomeMyContract.Presenter {

    public HomeMyPresenter(HomeMyContract.View rootView, HomeMyContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goLowestPrice() {
        mModel.requestLowestPrice()
                .as(bindLifecycle())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSuccess(Float price) {
                        mRootView.setLowestPrice(price);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The name has to be on the exception before onError, because that one
                        // callback receives the failures of all five methods.
                        e.setErrorName(AppConstant.ORDER_REQUEST_ALL_PRICE);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goUserAllOrder(int orderType, int pageLimit, int pageNum) {
        mModel.requestUserAllOrder(orderType, pageLimit, pageNum)
                .as(bindLifecycle())
                .subscribe(new Observer<UserOrdersData>() {
                    @Override
                    public void onSuccess(UserOrdersData data) {
                        mRootView.setUserAllOrder(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Left untagged, so this failure carries no name the view can match.
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goMemberInfo() {
        // Fetches through requestUserInfo and delivers UserInfoData.
        mModel.requestUserInfo()
                .as(bindLifecycle())
                .subscribe(new Observer<UserInfoData>() {
                    @Override
                    public void onSuccess(UserInfoData data) {
                        mRootView.setUserInfoData(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goGetAllPlayHistory(int queryType, String seriesCode, int pageNum, int pageLimit) {
        // Passed on in the view's order; the model maps the positions onto the request.
        mModel.requestAllPlayHistory(queryType, seriesCode, pageNum, pageLimit)
                .as(bindLifecycle())
                .subscribe(new Observer<List<PlayHistorysData.PlayHitstorysBean>>() {
                    @Override
                    public void onSuccess(List<PlayHistorysData.PlayHitstorysBean> data) {
                        mRootView.setAllPlayHistory(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // STUDY_REQUEST_NOTFINLISH is the name that marks a history-strip failure
                        // for the view.
                        e.setErrorName(AppConstant.STUDY_REQUEST_NOTFINLISH);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goGetCertList() {
        mModel.requestGetCertList()
                .as(bindLifecycle())
                .subscribe(new Observer<CertListData>() {
                    @Override
                    public void onSuccess(CertListData data) {
                        mRootView.setCerListData(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // STUDY_CERTIFICATE marks the certificate strip's failure, separately from
                        // the history name above.
                        e.setErrorName(AppConstant.STUDY_CERTIFICATE);
                        mRootView.onError(e);
                    }
                });
    }
}
