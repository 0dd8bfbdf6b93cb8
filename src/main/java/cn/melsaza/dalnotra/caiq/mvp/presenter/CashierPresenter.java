/*
 * Loads the order price list for the cashier screen by calling the model with no arguments and
 * handing the result to the view unchanged through setOrderPricesData.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.CashierContract;

public class CashierPresenter extends BasePresenter<CashierContract.View, CashierContract.Model> implements CashierContract.Presenter {

    public CashierPresenter(CashierContract.View rootView, CashierContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goOrderPriceList() {
        mModel.requestOrderPriceList()
                .as(bindLifecycle())
                .subscribe(new Observer<OrderPricesData>() {
                    @Override
                    public void onSuccess(OrderPricesData response) {
                        mRootView.setOrderPricesData(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The failure is tagged with the all-price request constant before it
                        // reaches the view's shared onError callback, so the exception itself
                        // carries which request failed.
                        e.setErrorName(AppConstant.ORDER_REQUEST_ALL_PRICE);
                        mRootView.onError(e);
                    }
                });
    }
}
