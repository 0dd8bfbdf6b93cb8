package cn.melsaza.dalnotra.caiq.entity;

/**
 * A prepaid order (bms member/createPrePayOrder): orderInfo for Alipay, the other
 * fields for the WeChat pay request.
 */
public class WechatPrePayOrderData {
    private String orderInfo;
    private String partnerId;
    private String prepay_id;
    private String nonce_str;
    private String timestamp;
    private String sign;

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
