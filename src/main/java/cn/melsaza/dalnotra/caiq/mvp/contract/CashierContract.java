/*
 * Declares one parameterless request for the full price list. The model emits one OrderPricesData,
 * and the view takes it through setOrderPricesData or gets an ApiException through onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Price list of all assets.
 */
public interface CashierContract {

    interface Model extends IModel {
        Observable<OrderPricesData> requestOrderPriceList();
    }

    interface View extends IView {
        void setOrderPricesData(OrderPricesData data);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goOrderPriceList();
    }
}
