/*
 * Passes a selected pricing entry from the order price data together with a name.
 */
package cn.melsaza.dalnotra.caiq.listener;

import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;

public interface OnOrderViewpagerLinstener {
    void onOrderPrice(OrderPricesData.PackagePriceListBean.PricingListBean pricing, String name);
}
