/*
 * Holds the full detail of one order as plain fields with getters and setters. It covers
 * identifiers for the order, asset, series, policy, price, combo, group, operator and invoice;
 * external payment ids and the pay account; the teacher and asset names; the create, pre, pay and
 * refund times as text; and fee, coupon, status and type values as ints. No accessor converts,
 * checks or defaults a value, so strings read back null and ints read back 0 until set.
 */
package cn.melsaza.dalnotra.caiq.entity;

/**
 * 订单详情数据
 */
public class OrderDetailData {

    // 资产code
    private String assetCode;
    // 策略Code
    private String policyCode;
    // 优惠券名称
    private String couponDictionaryName;
    // 优惠券面额
    private int couponDenomination;
    // 支付账号信息(name)
    private String payAccountNo;
    // 创建时间
    private String createTime;
    // 系列编码
    private String seriesCode;
    // 老师名称
    private String teacherName;
    // 支付方式
    private int payType;
    // 支付单位(内容商)
    private String agentVendorName;
    // 运营商编码
    private String agentVendorCode;
    // 资管订单编号
    private String orderCode;
    // 发票编码
    private String invoiceCode;
    // 预处理时间
    private String preTime;
    // 策略名称
    private String policyName;
    // 折扣费用
    private int discountFee;
    // 开票状态
    private int invoicingStatus;
    // 原始费用
    private int originalFee;
    // 第三方用户id
    private String externalUserId;
    // 套餐编码
    private String serviceComboCode;
    // 第三方交易id
    private String externalTransactionId;
    // 分组编码
    private String serviceGroupCode;
    // 支付费用
    private int payFee;
    // 状态
    private int status;
    // 策略类型
    private int policyType;
    // 资产名称
    private String assetName;

    /**
     * These five fields have no describing comment; their accessors sit near the end of the class
     * and store values unchanged, and the three ints start at 0.
     */
    private String priceCode;
    private String priceName;
    private int chargeType1;
    private int chargeType2;
    private int duration;


    /**
     * This String matches the type of orderCode in OrderCreateOrderData and
     * OrderListData.OrderData, so codes pass between them without conversion.
     */
    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    /**
     * The three fee fields are set independently, with no unit stated and no required relation
     * between them. For example, originalFee 100, discountFee 20 and payFee 100 are all stored
     * exactly as given.
     */
    public int getOriginalFee() {
        return originalFee;
    }

    public void setOriginalFee(int originalFee) {
        this.originalFee = originalFee;
    }

    public int getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(int discountFee) {
        this.discountFee = discountFee;
    }

    public int getPayFee() {
        return payFee;
    }

    public void setPayFee(int payFee) {
        this.payFee = payFee;
    }

    /**
     * payType, status, policyType, invoicingStatus and the two charge types are bare ints; this
     * class defines no constants or range checks for them, so any int, negative included, is
     * stored.
     */
    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * The external user and transaction ids are stored as given; null means not set, and no format
     * is checked.
     */
    public String getExternalUserId() {
        return externalUserId;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * All four time fields (create, pay, refund and pre) are Strings with no parsing or format
     * check.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    /**
     * These fields are declared after their accessors, which Java allows anywhere in the class
     * body, so the getters above still compile against them.
     */
    private String payTime;
    private String refundTime;


    /**
     * preTime is a String here, while OrderCreateOrderData keeps its preTime as a long, so moving
     * a value between the two needs an explicit conversion.
     */
    public String getPreTime() {
        return preTime;
    }

    public void setPreTime(String preTime) {
        this.preTime = preTime;
    }


    public String getPayAccountNo() {
        return payAccountNo;
    }

    public void setPayAccountNo(String payAccountNo) {
        this.payAccountNo = payAccountNo;
    }

    public String getCouponDictionaryName() {
        return couponDictionaryName;
    }

    public void setCouponDictionaryName(String couponDictionaryName) {
        this.couponDictionaryName = couponDictionaryName;
    }

    /**
     * This int face value is kept apart from discountFee; nothing links the coupon amount to the
     * order's discount.
     */
    public int getCouponDenomination() {
        return couponDenomination;
    }

    public void setCouponDenomination(int couponDenomination) {
        this.couponDenomination = couponDenomination;
    }

    /**
     * The operator code and the vendor name are separate fields that this class never
     * cross-checks.
     */
    public String getAgentVendorCode() {
        return agentVendorCode;
    }

    public void setAgentVendorCode(String agentVendorCode) {
        this.agentVendorCode = agentVendorCode;
    }

    public String getAgentVendorName() {
        return agentVendorName;
    }

    public void setAgentVendorName(String agentVendorName) {
        this.agentVendorName = agentVendorName;
    }


    public String getServiceComboCode() {
        return serviceComboCode;
    }

    public void setServiceComboCode(String serviceComboCode) {
        this.serviceComboCode = serviceComboCode;
    }

    public String getServiceGroupCode() {
        return serviceGroupCode;
    }

    public void setServiceGroupCode(String serviceGroupCode) {
        this.serviceGroupCode = serviceGroupCode;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public void setPolicyCode(String policyCode) {
        this.policyCode = policyCode;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public int getPolicyType() {
        return policyType;
    }

    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }


    public String getPriceCode() {
        return priceCode;
    }

    public void setPriceCode(String priceCode) {
        this.priceCode = priceCode;
    }

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public int getChargeType1() {
        return chargeType1;
    }

    public void setChargeType1(int chargeType1) {
        this.chargeType1 = chargeType1;
    }

    public int getChargeType2() {
        return chargeType2;
    }

    public void setChargeType2(int chargeType2) {
        this.chargeType2 = chargeType2;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * invoicingStatus and invoiceCode are set separately, so a status may be stored with a null
     * invoice code, or the reverse.
     */
    public int getInvoicingStatus() {
        return invoicingStatus;
    }

    public void setInvoicingStatus(int invoicingStatus) {
        this.invoicingStatus = invoicingStatus;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getAssetCode() {
        return assetCode;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
    }


    /**
     * seriesCode has plain accessors like the rest; it reads null until setSeriesCode is called.
     */
    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }
}
