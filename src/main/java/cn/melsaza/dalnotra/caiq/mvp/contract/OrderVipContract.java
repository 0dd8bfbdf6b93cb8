/*
 * Fetches price lists for a product, a package, or all prices. Each of the three Model calls emits
 * OrderPricesData, which is also the type of both View setters; failures go to onError. Each
 * Presenter method shares a name root with one Model call.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Package and price choice (OrderVipActivity).
 */
public interface OrderVipContract {

    interface Model extends IModel {
        /**
         * Unlike its request-prefixed siblings, this Model method starts with go, the same prefix
         * as Presenter.goProductOrderPriceList.
         */
        Observable<OrderPricesData> goOrderProductOrderPriceList(String productCode);

        /**
         * hasAuth is a String, not a boolean, and Presenter.goPkgPricing takes only the package
         * code, so the presenter must supply hasAuth itself.
         */
        Observable<OrderPricesData> requestPkgPricing(String pkgCode, String hasAuth);

        Observable<OrderPricesData> requestOrderPriceList();
    }

    interface View extends IView {
        void setOrderPricesData(OrderPricesData pricesData);

        void setOrderPackPriceData(OrderPricesData pricesData);

        void onError(ApiException exception);
    }

    interface Presenter extends IPresenter {
        void goProductOrderPriceList(String productCode);

        void goPkgPricing(String packageCode);

        void goOrderPriceList();
    }
}
