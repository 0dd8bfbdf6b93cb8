/*
 * Lists orders by type, one page at a time, and cancels single orders. Both Model calls return
 * Observables, whose String status and OrderListData are the types setCancleOrder and setOrderData
 * take; failures go to onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.OrderListData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Order list by status (OrderListActivity).
 */
public interface OrderListContract {

    interface Model extends IModel {
        Observable<String> requestCancleOrder(String orderCode);

        /**
         * Order is type, page number, then limit, the same as Presenter.goOrderList, while
         * MyCourseContract and SearchContract put the limit first.
         */
        Observable<OrderListData> requestOrderList(int orderType, int pageNum, int pageLimit);
    }

    interface View extends IView {
        void setCancleOrder(String status);

        void setOrderData(OrderListData orderListData);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goCancleOrder(String orderCode);

        void goOrderList(int type, int pageNumber, int pageLimit);
    }
}
