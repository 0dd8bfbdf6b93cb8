/*
 * Loads one order's detail and lets the view cancel or delete that order. The three requests are
 * independent. Each passes its result to a separate view setter and tags failures with its own
 * name before the shared onError. The presenter does not reload the detail after a cancel or
 * delete.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderDetailContract;

/**
 * Order detail, cancelling and deleting the order.
 */
public class OrderDetailPresenter extends BasePresenter<OrderDetailContract.View, OrderDetailContract.Model> implements OrderDetailContract.Presenter {

    public OrderDetailPresenter(OrderDetailContract.View rootView, OrderDetailContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goOrderDetail(String orderCode, int orderStatus) {
        // orderStatus is sent along with the code; the presenter does not use it itself.
        mModel.requestOrderDetail(orderCode, orderStatus)
                .as(bindLifecycle())
                .subscribe(new Observer<OrderDetailData>() {
                    @Override
                    public void onSuccess(OrderDetailData data) {
                        mRootView.setOrderDetail(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.PERSONAL_REQUEST_ORDER_DETAIL);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goCancleOrder(String orderCode) {
        mModel.requestCancleOrder(orderCode)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The response string is handed on unchanged; what the view shows after a
                        // cancel is up to setCancleOrder.
                        mRootView.setCancleOrder(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The same name also tags a cancel failure from OrderListPresenter.
                        e.setErrorName(AppConstant.REQUEST_CANCLE_ORDER);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goDeleteOrder(String orderCode) {
        mModel.requestDeleteOrder(orderCode)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // As with cancelling, only the response string reaches the view; the order
                        // code is not passed back.
                        mRootView.setDeleteOrderSuccess(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.PERSONAL_REQUEST_DELETE_ORDER);
                        mRootView.onError(e);
                    }
                });
    }
}
