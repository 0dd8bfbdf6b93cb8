/*
 * Contract for the order confirmation screen. Model looks up coupons, creates pre-orders, gets
 * free-order results and loads order details, each as an Observable. View has a setter for each
 * outcome, a server-time update and onError. Presenter offers a coupon lookup and two
 * order-creation calls that share one six-argument signature.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Order confirmation with coupon choice (OrderCommitActivity).
 */
public interface OrderCommitContract {

    interface Model extends IModel {
        /**
         * price is an int for the coupon lookup but a String in requestCreatePreOrder, so the same
         * amount must be supplied in two forms.
         */
        Observable<CouponData> requestCoupon(String type, int price, int pageNum, int pageLimit);

        Observable<OrderCreateOrderData> requestCreatePreOrder(String productCode, String policyCode, String price,
                                                               String seriesCode, String couponCode, String couponDictCode);

        /**
         * Needs only an orderCode, so it can only follow a step that has already produced one.
         */
        Observable<String> requestCreateFreeOrderResult(String orderCode);

        /**
         * Same two-argument signature as in OrderDetailContract and PayContract.
         */
        Observable<OrderDetailData> requestOrderDetail(String orderCode, int orderStatus);
    }

    interface View extends IView {
        void setOrderResult(String response);

        void setCreateOrderResult(OrderCreateOrderData response);

        void setCoupon(CouponData response);

        void updateServerTime(String time);

        void setOrderDetail(OrderDetailData bean);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goCoupon(String type, int price, int pageNum, int pageLimit);

        /**
         * Identical parameters, in the same order, to goCreatePreOrder, so calling the wrong one
         * of the two still compiles.
         */
        void goCreateOrderRnZero(String productCode, String policyCode, String price, String seriesCode,
                                 String couponCode, String couponDictCode);

        void goCreatePreOrder(String productCode, String policyCode, String price, String seriesCode,
                              String couponCode, String couponDictCode);
    }
}
