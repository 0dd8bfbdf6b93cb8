/*
 * Loads the data of the package list screen through four separate requests to the model, with the
 * view receiving each answer. Each of the four request methods has the same shape. It asks mModel
 * for an observable, converts it with bindLifecycle(), and subscribes an Observer. That Observer's
 * onSuccess hands the result to one view setter, and its onFail tags the ApiException with a
 * request-specific name before passing it to the shared onError. Only the pricing request does
 * work of its own: it derives the cheapest price before the view sees the data. The requests share
 * no presenter state, so they may be issued in any order.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.AnswerInfoData;
import cn.melsaza.dalnotra.caiq.entity.CertStatusData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.entity.SpecialData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.ListContract;

import java.util.List;

/**
 * Package list screen: items, package pricing, exam state and certificate state.
 */
public class ListPresenter extends BasePresenter<ListContract.View, ListContract.Model> implements ListContract.Presenter {

    public ListPresenter(ListContract.View rootView, ListContract.Model model) {
        super(rootView, model);
    }

    /**
     * Fetches one page of package items for the given code; the view receives the whole
     * SpecialData unchanged.
     */
    @Override
    public void goSpecialData(String code, int pageLimit, int pageNumber) {
        // Passed on in the view's order; the model sends them to the matching query keys.
        mModel.requestSpecialData(code, pageLimit, pageNumber)
                .as(bindLifecycle())
                .subscribe(new Observer<SpecialData>() {
                    @Override
                    public void onSuccess(SpecialData data) {
                        mRootView.setSpecialData(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The name is set before onError because every failure of this screen
                        // arrives through that one callback; it is how the view tells this
                        // request's failure from the others.
                        e.setErrorName(AppConstant.SPECIAL_REQUEST_DATA);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goPkgPricing(String code, String hasAuth) {
        // hasAuth is sent with the request and also captured by the callback, so each result is
        // paired with the flag it was requested with, even when calls overlap.
        mModel.requestPkgPricing(code, hasAuth)
                .as(bindLifecycle())
                .subscribe(new Observer<OrderPricesData>() {
                    @Override
                    public void onSuccess(OrderPricesData data) {
                        // The flag goes back with the result, so the view can tell the "0" pass
                        // from the "1" follow-up.
                        mRootView.setOrderPackPriceData(data, getLowestPrice(data), hasAuth);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.ORDER_REQUEST_PRODUCT);
                        mRootView.onError(e);
                    }
                });
    }

    /**
     * Exam state for a code and asset type; the data goes to the view unchanged.
     */
    @Override
    public void goAnswerInfo(String code, int assetType) {
        mModel.requestAnswerInfo(code, assetType)
                .as(bindLifecycle())
                .subscribe(new Observer<AnswerInfoData>() {
                    @Override
                    public void onSuccess(AnswerInfoData data) {
                        mRootView.setAnswerInfo(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.DETAIL_EXAMSTATE);
                        mRootView.onError(e);
                    }
                });
    }

    /**
     * Certificate state for the code; only the error name differs from the exam-state request.
     */
    @Override
    public void goCertStatus(String code) {
        mModel.requestCertStatus(code)
                .as(bindLifecycle())
                .subscribe(new Observer<CertStatusData>() {
                    @Override
                    public void onSuccess(CertStatusData data) {
                        mRootView.setCertStatus(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.DETAIL_CERTSTATUS);
                        mRootView.onError(e);
                    }
                });
    }

    /**
     * Lowest discount price over every pricing entry of every package, in yuan (prices arrive in
     * hundredths). 0 when there is no pricing entry.
     */
    private float getLowestPrice(OrderPricesData data) {
        List<OrderPricesData.PackagePriceListBean> packages = data.getPackagePriceList();
        // A missing package list gives 0, the same as a list with no entries; data itself must not
        // be null.
        if (packages == null) return 0;
        // found lets the first entry seed the minimum; comparing against the starting 0 would keep
        // 0 for any positive price.
        boolean found = false;
        int lowest = 0;
        for (OrderPricesData.PackagePriceListBean bean : packages) {
            List<OrderPricesData.PackagePriceListBean.PricingListBean> pricingList = bean.getPricingList();
            // A package without a pricing list is skipped; the search goes on with the next
            // package.
            if (pricingList == null) continue;
            for (OrderPricesData.PackagePriceListBean.PricingListBean pricing : pricingList) {
                // Only a strictly lower price replaces the current one, so on a tie the earlier
                // entry stays.
                if (!found || pricing.getDiscountPrice() < lowest) {
                    lowest = pricing.getDiscountPrice();
                    found = true;
                }
            }
        }
        // Dividing by 100f rather than 100 keeps the fraction. For entries 1999 and 1500 in two
        // packages, lowest ends at 1500 and the result is 15.0; a single 1999 gives 19.99, not 19.
        return lowest / 100f;
    }
}
