/*
 * Handles one order at a time. Each Presenter method takes an orderCode and has a Model
 * counterpart returning an Observable. Results go to setOrderDetail, setCancleOrder or
 * setDeleteOrderSuccess, and failures go to onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Order detail (OrderDetailActivity).
 */
public interface OrderDetailContract {

    interface Model extends IModel {
        /**
         * orderStatus travels with the code here but not in the delete and cancel calls.
         */
        Observable<OrderDetailData> requestOrderDetail(String orderCode, int orderStatus);

        /**
         * Delete and cancel both emit a plain String status rather than an updated
         * OrderDetailData.
         */
        Observable<String> requestDeleteOrder(String orderCode);

        Observable<String> requestCancleOrder(String orderCode);
    }

    interface View extends IView {
        void setOrderDetail(OrderDetailData orderDetailData);

        void setDeleteOrderSuccess(String status);

        void setCancleOrder(String status);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goOrderDetail(String orderCode, int orderStatus);

        void goCancleOrder(String orderCode);

        void goDeleteOrder(String orderCode);
    }
}
