/*
 * Fetches purchase price tiers for a product, for a package or as a general list through the
 * model, and hands the result to the view with setOrderPricesData. For a product, the reply
 * carries a separate one-off course price and a separate exam price. Each of these is rebuilt as a
 * package with a single pricing entry and placed at the head of the package list, so the view gets
 * them in one list with the server's packages. Any failure on each of the three requests reaches
 * the view's onError under the same error name, ORDER_REQUEST_ALL_PRICE.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import android.text.TextUtils;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderVipContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买价格档位的Presenter
 */
public class OrderVipPresenter extends BasePresenter<OrderVipContract.View, OrderVipContract.Model> implements OrderVipContract.Presenter {

    /**
     * The view and model passed here are the mRootView and mModel that every request method below
     * uses.
     */
    public OrderVipPresenter(OrderVipContract.View rootView, OrderVipContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goProductOrderPriceList(String productCode) {
        // Both optional price blocks are merged into the reply object itself before it reaches the
        // view. A tier is built only when its policy name is non-null, so a price block with a
        // null policy name adds nothing. Each synthetic package is inserted at index 0, so a
        // server list [A, B] becomes [course, A, B] after the first block and [exam, course, A, B]
        // after the second, leaving the exam tier first.
        mModel.goOrderProductOrderPriceList(productCode)
                .as(bindLifecycle())
                .subscribe(new Observer<OrderPricesData>() {
                    @Override
                    public void onSuccess(OrderPricesData orderPricesData) {
                        // 课程的一次性缴费档位
                        if (orderPricesData.getProductPriceInfo() != null && orderPricesData.getProductPriceInfo().getPolicyName() != null) {
                            OrderPricesData.ProductPriceInfoBean productPriceInfo = orderPricesData.getProductPriceInfo();
                            OrderPricesData.PackagePriceListBean packagePriceListBean = new OrderPricesData.PackagePriceListBean();
                            //需要产品的productCode
                            packagePriceListBean.setPackageCode(productCode);
                            //需要为单点课程赋值 返回的界面需要该名称
                            packagePriceListBean.setPackageName("单点课程");
                            //背景
                            packagePriceListBean.setBackgroundImage("");
                            //前景
                            packagePriceListBean.setProspectImage("");
                            // The package and its one pricing entry both carry the single flag.
                            packagePriceListBean.setSingle(true);
                            OrderPricesData.PackagePriceListBean.PricingListBean pricingListBean = new OrderPricesData.PackagePriceListBean.PricingListBean();
                            pricingListBean.setSingle(true);
                            pricingListBean.setDiscountPrice(productPriceInfo.getDiscountPrice());
                            // A null or empty policy code and name become "", so the entry never
                            // holds null here. The guard above only rules out a null name, so an
                            // empty name still produces a tier.
                            pricingListBean.setPolicyCode(TextUtils.isEmpty(productPriceInfo.getPolicyCode()) ? "" : productPriceInfo.getPolicyCode());
                            pricingListBean.setPolicyName(TextUtils.isEmpty(productPriceInfo.getPolicyName()) ? "" : productPriceInfo.getPolicyName());
                            // The remaining fields are copied from the price block as they are,
                            // with no null handling.
                            pricingListBean.setChargeType2(productPriceInfo.getChargeType2());
                            pricingListBean.setDuration(productPriceInfo.getDuration());
                            pricingListBean.setPrice(productPriceInfo.getPrice());
                            pricingListBean.setIsDiscount(productPriceInfo.getIsDiscount());
                            pricingListBean.setDescription(productPriceInfo.getDescription());
                            List<OrderPricesData.PackagePriceListBean.PricingListBean> pricingListBeans = new ArrayList<>();
                            pricingListBeans.add(pricingListBean);
                            packagePriceListBean.setPricingList(pricingListBeans);
                            // The server may omit the package list. A fresh list is created so the
                            // insert below has a list to add to, and the reply then holds at least
                            // the synthetic tier.
                            if (orderPricesData.getPackagePriceList() == null)
                                orderPricesData.setPackagePriceList(new ArrayList<>());
                            orderPricesData.getPackagePriceList().add(0, packagePriceListBean);
                        }
                        // 考试档位
                        if (orderPricesData.getExamPriceInfo() != null && orderPricesData.getExamPriceInfo().getPolicyName() != null) {
                            // Same construction as the course tier, read from the exam price block
                            // instead. It runs second, so its insert at index 0 puts it ahead of
                            // the course tier.
                            OrderPricesData.ExamPriceInfoBean examPriceInfo = orderPricesData.getExamPriceInfo();
                            OrderPricesData.PackagePriceListBean packagePriceListBean = new OrderPricesData.PackagePriceListBean();
                            //需要产品的productCode
                            packagePriceListBean.setPackageCode(productCode);
                            //需要为购买考试赋值 返回的界面需要该名称
                            packagePriceListBean.setPackageName("购买考试");
                            //背景
                            packagePriceListBean.setBackgroundImage("");
                            //前景
                            packagePriceListBean.setProspectImage("");
                            packagePriceListBean.setSingle(true);
                            OrderPricesData.PackagePriceListBean.PricingListBean pricingListBean = new OrderPricesData.PackagePriceListBean.PricingListBean();
                            pricingListBean.setSingle(true);
                            pricingListBean.setDiscountPrice(examPriceInfo.getDiscountPrice());
                            pricingListBean.setPolicyCode(TextUtils.isEmpty(examPriceInfo.getPolicyCode()) ? "" : examPriceInfo.getPolicyCode());
                            pricingListBean.setPolicyName(TextUtils.isEmpty(examPriceInfo.getPolicyName()) ? "" : examPriceInfo.getPolicyName());
                            pricingListBean.setChargeType2(examPriceInfo.getChargeType2());
                            pricingListBean.setDuration(examPriceInfo.getDuration());
                            pricingListBean.setPrice(examPriceInfo.getPrice());
                            pricingListBean.setIsDiscount(examPriceInfo.getIsDiscount());
                            pricingListBean.setDescription(examPriceInfo.getDescription());
                            List<OrderPricesData.PackagePriceListBean.PricingListBean> pricingListBeans = new ArrayList<>();
                            pricingListBeans.add(pricingListBean);
                            packagePriceListBean.setPricingList(pricingListBeans);
                            if (orderPricesData.getPackagePriceList() == null)
                                orderPricesData.setPackagePriceList(new ArrayList<>());
                            orderPricesData.getPackagePriceList().add(0, packagePriceListBean);
                        }

                        // The view receives the same object the model returned, now with up to two
                        // extra packages at the front.
                        mRootView.setOrderPricesData(orderPricesData);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        // The failure is renamed to the name shared by all three requests in this
                        // class, so the name alone does not tell the view which request failed.
                        exception.setErrorName(AppConstant.ORDER_REQUEST_ALL_PRICE);
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goPkgPricing(String packageCode) {
        // Forwards the package code with a fixed second argument of "1". The reply goes to the
        // view unchanged, without the synthetic tiers built for products.
        mModel.requestPkgPricing(packageCode, "1")
                .as(bindLifecycle())
                .subscribe(new Observer<OrderPricesData>() {
                    @Override
                    public void onSuccess(OrderPricesData orderPricesData) {
                        mRootView.setOrderPricesData(orderPricesData);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.ORDER_REQUEST_ALL_PRICE);
                        mRootView.onError(exception);
                    }
                });
    }

    @Override
    public void goOrderPriceList() {
        // Asks for the general price list with no argument and passes the reply through unchanged.
        mModel.requestOrderPriceList()
                .as(bindLifecycle())
                .subscribe(new Observer<OrderPricesData>() {
                    @Override
                    public void onSuccess(OrderPricesData orderPricesData) {
                        mRootView.setOrderPricesData(orderPricesData);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        exception.setErrorName(AppConstant.ORDER_REQUEST_ALL_PRICE);
                        mRootView.onError(exception);
                    }
                });
    }
}
