/*
 * Backs the order confirmation page. goCoupon loads a page of coupons for a product type and
 * price. Two order paths share the same pre-order request: goCreatePreOrder hands the created
 * order to the view, while goCreateOrderRnZero chains it into goCreateFreeOrder. On the zero-price
 * path the view hears only once, after the second request. Each stage names its error, so in the
 * view's onError a failed pre-order can be told from a failed free settlement.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderCommitContract;

/**
 * Order confirmation: coupons, the normal pre-order and the zero-price order.
 */
public class OrderCommitPresenter extends BasePresenter<OrderCommitContract.View, OrderCommitContract.Model> implements OrderCommitContract.Presenter {

    public OrderCommitPresenter(OrderCommitContract.View rootView, OrderCommitContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goCoupon(String type, int price, int pageNum, int pageLimit) {
        // price arrives as an int here, while the order calls take it as a String; both go to the
        // model unchanged.
        mModel.requestCoupon(type, price, pageNum, pageLimit)
                .as(bindLifecycle())
                .subscribe(new Observer<CouponData>() {
                    @Override
                    public void onSuccess(CouponData data) {
                        mRootView.setCoupon(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.ORDER_REQUEST_COUPON);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goCreateOrderRnZero(String productCode, String policyCode, String price, String seriesCode,
                                    String couponCode, String couponDictCode) {
        // A coupon covers the whole price: the pre-order is created and then settled as a free
        // order, with no pay step.
        mModel.requestCreatePreOrder(productCode, policyCode, price, seriesCode, couponCode, couponDictCode)
                .as(bindLifecycle())
                .subscribe(new Observer<OrderCreateOrderData>() {
                    @Override
                    public void onSuccess(OrderCreateOrderData data) {
                        // The order code from the first response is the only link between the two
                        // requests, and no view callback fires between them.
                        goCreateFreeOrder(data.getOrderCode());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // A failed pre-order stops the chain before the free order is attempted,
                        // and it carries the same name as a failed normal pre-order.
                        e.setErrorName(AppConstant.ORDER_REQUEST_CREATE_ORDER);
                        mRootView.onError(e);
                    }
                });
    }

    /**
     * Settles the pre-order with the given code; it is called only from the zero-price chain.
     */
    private void goCreateFreeOrder(String orderCode) {
        mModel.requestCreateFreeOrderResult(orderCode)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // An empty string tells the view that the zero-price order succeeded.
                        mRootView.setOrderResult("");
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // A failure here happens after the pre-order already exists, and it is
                        // named apart from a pre-order failure.
                        e.setErrorName(AppConstant.ORDER_REQUEST_ZERO);
                        mRootView.onError(e);
                    }
                });
    }

    /**
     * Same request and error name as the first stage of the zero-price path, but the created order
     * goes to the view instead of being settled.
     */
    @Override
    public void goCreatePreOrder(String productCode, String policyCode, String price, String seriesCode,
                                 String couponCode, String couponDictCode) {
        mModel.requestCreatePreOrder(productCode, policyCode, price, seriesCode, couponCode, couponDictCode)
                .as(bindLifecycle())
                .subscribe(new Observer<OrderCreateOrderData>() {
                    @Override
                    public void onSuccess(OrderCreateOrderData data) {
                        mRootView.setCreateOrderResult(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.ORDER_REQUEST_CREATE_ORDER);
                        mRootView.onError(e);
                    }
                });
    }
}
