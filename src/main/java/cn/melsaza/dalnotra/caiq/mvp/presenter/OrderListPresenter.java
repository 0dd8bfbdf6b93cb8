package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderListData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderListContract;

/**
 * Order list pages and cancelling an order from the list.
 */
public class OrderListPresenter extends BasePresenter<OrderListContract.View, OrderListContract.Model> implements OrderListContract.Presenter {

    public OrderListPresenter(OrderListContract.View rootView, OrderListContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goCancleOrder(String orderCode) {
        mModel.requestCancleOrder(orderCode)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        mRootView.setCancleOrder(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.REQUEST_CANCLE_ORDER);
                        mRootView.onError(e);
                    }
                });
    }

    /** Counts list requests: a reply to an earlier one, such as a tab left since, is dropped. */
    private int listRequests;

    @Override
    public void goOrderList(int type, int pageNumber, int pageLimit) {
        final int request = ++listRequests;
        // Passed on in the view's order; the model sends them to the matching query keys.
        mModel.requestOrderList(type, pageNumber, pageLimit)
                .as(bindLifecycle())
                .subscribe(new Observer<OrderListData>() {
                    @Override
                    public void onSuccess(OrderListData data) {
                        if (request == listRequests)
                            mRootView.setOrderData(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Left without a name, so the view takes its list branch, not the cancel
                        // branch.
                        if (request == listRequests)
                            mRootView.onError(e);
                    }
                });
    }
}
