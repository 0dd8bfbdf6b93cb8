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
        Observable<OrderCreateOrderData> requestCreatePreOrder(String productCode, String indentAmount, String couponCode, String indentInfo,
                                                               String packageCode, String receiver, String receiveMobel);

        Observable<WechatPrePayOrderData> requseCreatePrePayOrderData(String orderCode, int payType);

        Observable<String> requseCreateConfirmOrder(String orderCode, String paySystem);

        Observable<String> requestCreateFreeOrderResult(String orderCode);

        Observable<PayResultData> requseQueryPayResult(String orderCode, int payType);

        Observable<PayResultData> requseLooperPayResult(String orderCode);

        Observable<OrderDetailData> requestOrderDetail(String memberCode, int indentType);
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
        void goCreateOrderRnZero(String productCode, String productType, String policyCode, String policyName, String persionCount, String couponCode);

        void goQueryZeroPayResult(String orderCode);

        void goCreatePreOrder(String productCode, String productType, String policyCode, String policyName, String persionCount, String couponCode, String optionCode);

        void goCreatePrePayOrderData(String orderCode, int payType);

        void goCreateConfirmOrder(String orderCode, String payChannel);

        void goQueryPayResult(String payRecordNo, int orderType);

        void goStartLooperPayResult(String orderCode);

        void goLooperPayResult(String payRecordNo);

        void goCancleLooperPayResult();

        void goOrderDetailData(String orderCode, int orderType);
    }
}
