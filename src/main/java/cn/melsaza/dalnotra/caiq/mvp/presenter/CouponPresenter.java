/*
 * Fetches one page of coupons of a given type and hands the whole CouponData result to the view.
 * Failures are tagged with the coupon request constant and sent to onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.CouponContract;

public class CouponPresenter extends BasePresenter<CouponContract.View, CouponContract.Model> implements CouponContract.Presenter {
    private String TAG = CouponPresenter.class.getSimpleName();

    public CouponPresenter(CouponContract.View rootView, CouponContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void getCoupon(String type, int pageNum, int pageSize) {
        // pageNum and pageSize pass straight through. Nothing here checks their range, so
        // paging limits are left to the model and server.
        mModel.requestCoupon(type, pageNum, pageSize)
                .as(bindLifecycle())
                .subscribe(new Observer<CouponData>() {
                    @Override
                    public void onSuccess(CouponData response) {
                        // The response goes to the view as is, with no null or empty check, so an
                        // empty page is left for setCoupon to handle.
                        mRootView.setCoupon(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The tag lets the view's single onError callback tell this coupon failure
                        // apart from failures of other requests.
                        e.setErrorName(AppConstant.SETTING_REQUEST_COUPON);
                        mRootView.onError(e);
                    }
                });
    }
}
