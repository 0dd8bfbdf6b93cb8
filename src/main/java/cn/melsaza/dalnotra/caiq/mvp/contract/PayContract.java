/*
 * Contract for payment. Model creates pre-orders and pay orders, confirms external transactions,
 * queries and polls pay results, gets free-order results and loads order details, each as an
 * Observable. View has one setter per outcome plus updateServerTime and onError. Presenter adds a
 * start, run and cancel trio for polling, but the Model has only one looper call,
 * requseLooperPayResult, and nothing matching start or cancel.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.entity.PayResultData;
import cn.melsaza.dalnotra.caiq.entity.WechatPrePayOrderData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Payment (PayActivity).
 */
public interface PayContract {

    interface Model extends IModel {
        /**
         * Seven arguments, one more than the OrderCommitContract version: a trailing orderCode.
         */
        Observable<OrderCreateOrderData> requestCreatePreOrder(String productCode, String policyCode, String price, String seriesCode,
                                                               String couponCode, String couponDictCode, String orderCode);

        /**
         * Emits WechatPrePayOrderData for any payType value.
         */
        Observable<WechatPrePayOrderData> requseCreatePrePayOrderData(String orderCode, int payType);

        /**
         * Two Strings in a fixed order, the orderCode and then externalTransactionId, so a swap
         * still compiles.
         */
        Observable<String> requseCreateConfirmOrder(String orderCode, String externalTransactionId);

        Observable<String> requestCreateFreeOrderResult(String orderCode);

        /**
         * Both the query and the looper call emit PayResultData; only the query takes a queryType.
         */
        Observable<PayResultData> requseQueryPayResult(String orderCode, int queryType);

        Observable<PayResultData> requseLooperPayResult(String orderCode);

        Observable<OrderDetailData> requestOrderDetail(String orderCode, int orderStatus);
    }

    interface View extends IView {
        void setOrderResult(String s);

        void setCreateOrderResult(OrderCreateOrderData orderCreateOrderData);

        void setCreatePrePayOrderData(WechatPrePayOrderData prePayOrderData);

        void setCreateConfirmOrderData(String s);

        void setQueryPayResult(PayResultData payResultData);

        void setLooperPayResult(PayResultData looperPayResult);

        void updateServerTime(String serverTime);

        void setOrderDetail(OrderDetailData data);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        /**
         * Same six parameters as the OrderCommitContract method of the same name; goCreatePreOrder
         * below takes the extra orderCode.
         */
        void goCreateOrderRnZero(String productCode, String policyCode, String price, String seriesCode, String couponCode, String couponDictCode);

        void goQueryZeroPayResult(String orderCode);

        void goCreatePreOrder(String productCode, String policyCode, String price, String seriesCode, String couponCode, String couponDictCode, String orderCode);

        void goCreatePrePayOrderData(String orderCode, int payType);

        void goCreateConfirmOrder(String orderCode, String externalTransactionId);

        void goQueryPayResult(String orderCode, int queryType);

        void goStartLooperPayResult(String orderCode);

        void goLooperPayResult(String orderCode);

        /**
         * Takes no orderCode, so it acts on whatever polling the presenter has started.
         */
        void goCancleLooperPayResult();

        void goOrderDetailData(String orderCode, int orderStatus);
    }
}
