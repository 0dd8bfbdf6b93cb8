/*
 * Holds a pricing response as plain getter and setter objects: a top-level ordering flag, a list
 * of packages that each carry their own list of price options, and a list of order detail records.
 * No method computes or checks anything, so every value is whatever a caller put in through a
 * setter. Unset ints read as 0 and unset references read as null. The two top-level list getters
 * guard against null, but the nested getPricingList does not.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.ArrayList;
import java.util.List;

public class OrderPackPriceData {
    /**
     * Top-level ordering flag stored as an int. Because it is a primitive, a value that was never
     * set and an explicit 0 look the same to callers. PackagePriceListBean has its own field with
     * the same name, and nothing here links the two.
     */
    private int isOrder;

    /**
     * Null until setPackagePriceList receives a list, and null again if null is passed in. Read it
     * through the getter, which hides the null.
     */
    private List<PackagePriceListBean> packagePriceList;
    private List<OrderDetailListBean> orderDetailList;

    /**
     * Returns the flag for the whole response, not the per-package one in
     * PackagePriceListBean.getIsOrder.
     */
    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public List<PackagePriceListBean> getPackagePriceList() {
        // A null field yields a new empty ArrayList that is not stored. Each such call returns a
        // different list, and anything added to it is lost. To fill the field, build a list and
        // pass it to setPackagePriceList. A non-null field is returned itself, so changes made
        // through it do reach this object.
        return packagePriceList==null?new ArrayList<PackagePriceListBean>():packagePriceList;
    }

    public void setPackagePriceList(List<PackagePriceListBean> packagePriceList) {
        // Keeps the caller's list reference as it is, so later changes to that list show through
        // getPackagePriceList. Passing null brings back the empty-list fallback.
        this.packagePriceList = packagePriceList;
    }

    public List<OrderDetailListBean> getOrderDetailList() {
        // Same fallback as getPackagePriceList: an empty, unstored list when the field is null,
        // and the live field otherwise.
        return orderDetailList==null?new ArrayList<OrderDetailListBean>():orderDetailList;
    }

    public void setOrderDetailList(List<OrderDetailListBean> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    /**
     * One order record: identifiers, service and asset references, fee amounts, payment and policy
     * details, validity times and coupon data. Each is a plain field with a getter and setter, and
     * no method checks them.
     */
    public static class OrderDetailListBean {

        /**
         * A numeric id held next to the string code; the two are independent fields and neither is
         * derived from the other.
         */
        private int id;
        private String code;
        private String memberCode;
        private int status;
        /**
         * Times are kept as raw strings. Nothing in this class parses or compares them, so their
         * format is whatever the producer supplied.
         */
        private String createTime;
        private String updateTime;
        private String serviceGroupType;
        private String serviceGroupCode;
        private String serviceComboCode;
        /**
         * These are two separate int codes with no meaning defined here. PricingListBean has its
         * own chargeType2 and PackagePriceListBean a single chargeType, and nothing here ties
         * their values together.
         */
        private int chargeType1;
        private int chargeType2;
        /**
         * The class fixes no unit for this int, and no method converts it.
         */
        private int duration;
        private String priceCode;
        private String priceName;
        /**
         * The asset type is an int code, while the asset is identified by the string assetCode.
         * The name and picture fields beside it are stored text only and are not checked against
         * that code.
         */
        private int assetType;
        private String assetCode;
        private String assetName;
        private String assetPicture;
        /**
         * The three fee fields are independent ints. No relation between them is enforced, so
         * setting one leaves the others unchanged, and only the coupon amount field states its
         * unit.
         */
        private int originalFee;
        private int discountFee;
        private int payFee;
        private String payTime;
        /**
         * An int code returned as stored; this class defines no values for it.
         */
        private int payType;
        private String agentVendorCode;
        private String agentVendorName;
        private String vendorPolicyCode;
        private String policyCode;
        private String policyName; //价格政策名字
        private int policyType;//价格政策类型 0：自有渠道 1：联合运营渠道 2：营销渠道
        private String externalTransactionId;//第三方交易流水号
        private String externalUserId;//第三方用户编号
        private String signCode;
        /**
         * Like createTime, these are unparsed strings. Deciding whether an order is still valid
         * means parsing them first.
         */
        private String effectTime;
        private String expireTime;
        private int createMode; //0: 即时投放 1：预览订购
        private int createType; //0：系统创建 1：人工创建
        private String createrCode;//用户编号 系统创建时候为0
        private String createrName;
        /**
         * Kept as a String even though its codes are numbers, so compare it with strings such as
         * "2", not with the int 2.
         */
        private String contentType;//内容类型 1:智能栏目 2:电影 3:电视剧 4:动漫
        private String payAccountNo; //支付宝 采购会员编号
        private String spKey;//独有联合运营价格Key


        /**
         * Together with policyType, policyCode, vendorPolicyCode and spKey, this uses the same
         * names as fields in PricingListBean. No code here copies values between them.
         */
        private int policyRightType;//价格政策分类 0：内容价格政策 1：选广价格策略
        private String couponCode;//抵用券编号
        /**
         * An int of fen reaches at most Integer.MAX_VALUE, 2147483647 fen, which is about 21.47
         * million yuan.
         */
        private int couponDenomination;//抵用券金额（分）
        private String couponDictionaryCode;//抵用券类型Code
        private String couponDictionaryName;//抵用券名称
        private String couponDictionaryType;//购买指定包延期或者滚动操作


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSignCode() {
            return signCode;
        }

        public void setSignCode(String signCode) {
            this.signCode = signCode;
        }



        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public int getCouponDenomination() {
            return couponDenomination;
        }

        public void setCouponDenomination(int couponDenomination) {
            this.couponDenomination = couponDenomination;
        }

        public String getCouponDictionaryCode() {
            return couponDictionaryCode;
        }

        public void setCouponDictionaryCode(String couponDictionaryCode) {
            this.couponDictionaryCode = couponDictionaryCode;
        }

        public String getCouponDictionaryName() {
            return couponDictionaryName;
        }

        public void setCouponDictionaryName(String couponDictionaryName) {
            this.couponDictionaryName = couponDictionaryName;
        }

        public String getCouponDictionaryType() {
            return couponDictionaryType;
        }

        public void setCouponDictionaryType(String couponDictionaryType) {
            this.couponDictionaryType = couponDictionaryType;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMemberCode() {
            return memberCode;
        }

        public void setMemberCode(String memberCode) {
            this.memberCode = memberCode;
        }

        public String getServiceGroupType() {
            return serviceGroupType;
        }

        public void setServiceGroupType(String serviceGroupType) {
            this.serviceGroupType = serviceGroupType;
        }

        public String getServiceGroupCode() {
            return serviceGroupCode;
        }

        public void setServiceGroupCode(String serviceGroupCode) {
            this.serviceGroupCode = serviceGroupCode;
        }

        public String getServiceComboCode() {
            return serviceComboCode;
        }

        public void setServiceComboCode(String serviceComboCode) {
            this.serviceComboCode = serviceComboCode;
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

        public int getAssetType() {
            return assetType;
        }

        public void setAssetType(int assetType) {
            this.assetType = assetType;
        }

        public String getAssetCode() {
            return assetCode;
        }

        public void setAssetCode(String assetCode) {
            this.assetCode = assetCode;
        }

        public String getAssetName() {
            return assetName;
        }

        public void setAssetName(String assetName) {
            this.assetName = assetName;
        }

        public String getAssetPicture() {
            return assetPicture;
        }

        public void setAssetPicture(String assetPicture) {
            this.assetPicture = assetPicture;
        }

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

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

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

        public String getVendorPolicyCode() {
            return vendorPolicyCode;
        }

        public void setVendorPolicyCode(String vendorPolicyCode) {
            this.vendorPolicyCode = vendorPolicyCode;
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

        public String getExternalTransactionId() {
            return externalTransactionId;
        }

        public void setExternalTransactionId(String externalTransactionId) {
            this.externalTransactionId = externalTransactionId;
        }

        public String getExternalUserId() {
            return externalUserId;
        }

        public void setExternalUserId(String externalUserId) {
            this.externalUserId = externalUserId;
        }

        /**
         * The status code comes back exactly as stored. A record whose status was never set reads
         * 0, the same as an explicit 0.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Returns the raw string with no parsing, so a null here means the value was never set.
         */
        public String getEffectTime() {
            return effectTime;
        }

        public void setEffectTime(String effectTime) {
            this.effectTime = effectTime;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public int getCreateMode() {
            return createMode;
        }

        public void setCreateMode(int createMode) {
            this.createMode = createMode;
        }

        public int getCreateType() {
            return createType;
        }

        public void setCreateType(int createType) {
            this.createType = createType;
        }

        public String getCreaterCode() {
            return createrCode;
        }

        public void setCreaterCode(String createrCode) {
            this.createrCode = createrCode;
        }

        public String getCreaterName() {
            return createrName;
        }

        public void setCreaterName(String createrName) {
            this.createrName = createrName;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getPayAccountNo() {
            return payAccountNo;
        }

        public void setPayAccountNo(String payAccountNo) {
            this.payAccountNo = payAccountNo;
        }

        public String getSpKey() {
            return spKey;
        }

        public void setSpKey(String spKey) {
            this.spKey = spKey;
        }

        public int getPolicyRightType() {
            return policyRightType;
        }

        public void setPolicyRightType(int policyRightType) {
            this.policyRightType = policyRightType;
        }
    }

    /**
     * One package that can be offered: display text, a charge type, its own ordering flag and a
     * list of price options.
     */
    public static class PackagePriceListBean {

        private String packageCode;
        private String packageName;
        private String assetDescription;//包描述
        private String pictureUrl;//包图片链接
        private int chargeType;
        private int isOrder;//1（可订购）,0（不可订购）
        /**
         * Unlike the two top-level lists, this one has no null fallback in its getter.
         */
        private List<PricingListBean> pricingList;

        public String getPackageCode() {
            return packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getAssetDescription() {
            return assetDescription;
        }

        public void setAssetDescription(String assetDescription) {
            this.assetDescription = assetDescription;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public int getChargeType() {
            return chargeType;
        }

        public void setChargeType(int chargeType) {
            this.chargeType = chargeType;
        }

        /**
         * Per-package flag, kept apart from OrderPackPriceData.getIsOrder. One can be 1 while the
         * other is 0.
         */
        public int getIsOrder() {
            return isOrder;
        }

        public void setIsOrder(int isOrder) {
            this.isOrder = isOrder;
        }

        /**
         * Returns the field as it is, so a package whose options were never set gives null here.
         * Code that loops over it must check for null first, unlike code that uses
         * getPackagePriceList or getOrderDetailList.
         */
        public List<PricingListBean> getPricingList() {
            return pricingList;
        }

        /**
         * Stores the reference directly, just as the outer list setters do, so the caller's list
         * and this package share one list.
         */
        public void setPricingList(List<PricingListBean> pricingList) {
            this.pricingList = pricingList;
        }

        /**
         * One price option for a package: base price, discount settings, policy identifiers and
         * display flags such as icon visibility and hiding.
         */
        public static class PricingListBean {

            private String priceCode;
            private String priceName;
            private int chargeType2;
            private int duration;
            /**
             * price, discountValue, showDiscountValue and discountPrice are stored separately. No
             * method here applies discountType or discountValue to price, so discountPrice is only
             * as current as whoever last set it.
             */
            private int price;
            private int discountValue;//折扣值(分）
            private int discountType;// 折扣类型 0：百分比折扣 1：满减折扣
            private int isDiscount;//是否有打折 1:有打折
            private String vendorPolicyCode;
            private String policyCode;
            /**
             * isShow and isDelete are two separate int flags. Nothing here combines them, so code
             * that filters options decides how they interact.
             */
            private int isShow;//状态
            private int policyType;//价格政策类型（政策分类） 0：自有渠道 1：联合运营渠道 2：营销渠道
            private int policyRightType;//价格政策分类 0：内容价格政策 1：选广价格策略
            private String spKey;//独立运营的价格Key
            private int showDiscountValue;//（已折扣）
            private String policyName;//(价格政策名字)
            /**
             * The icon name and picture link are kept whatever this flag says. Setting it to 0
             * does not clear them.
             */
            private int isIcon;//标签是否显示
            private String iconName;//角标名称
            private String iconPicUrl;//角标图片链接
            private String description;//描述
            private int discountPrice;//最终售价
            private int isDelete;//是否在列表中隐藏


            public String getIconPicUrl() {
                return iconPicUrl;
            }

            public void setIconPicUrl(String iconPicUrl) {
                this.iconPicUrl = iconPicUrl;
            }

            public String getPolicyName() {
                return policyName;
            }

            public void setPolicyName(String policyName) {
                this.policyName = policyName;
            }

            public String getIconName() {
                return iconName;
            }

            public void setIconName(String iconName) {
                this.iconName = iconName;
            }

            public int getIsDelete() {
                return isDelete;
            }

            public void setIsDelete(int isDelete) {
                this.isDelete = isDelete;
            }

            public int getIsIcon() {
                return isIcon;
            }

            public void setIsIcon(int isIcon) {
                this.isIcon = isIcon;
            }

            /**
             * Returns the stored value; nothing recalculates it from price when either one
             * changes.
             */
            public int getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getChargeType2() {
                return chargeType2;
            }

            public void setChargeType2(int chargeType2) {
                this.chargeType2 = chargeType2;
            }

            public String getSpKey() {
                return spKey;
            }

            public void setSpKey(String spKey) {
                this.spKey = spKey;
            }

            public int getShowDiscountValue() {
                return showDiscountValue;
            }

            public void setShowDiscountValue(int showDiscountValue) {
                this.showDiscountValue = showDiscountValue;
            }

            public String getVendorPolicyCode() {
                return vendorPolicyCode;
            }

            public void setVendorPolicyCode(String vendorPolicyCode) {
                this.vendorPolicyCode = vendorPolicyCode;
            }

            public int getIsDiscount() {
                return isDiscount;
            }

            public void setIsDiscount(int isDiscount) {
                this.isDiscount = isDiscount;
            }

            public String getPolicyCode() {
                return policyCode;
            }

            public void setPolicyCode(String policyCode) {
                this.policyCode = policyCode;
            }

            public int getIsShow() {
                return isShow;
            }

            public void setIsShow(int isShow) {
                this.isShow = isShow;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public String getPriceCode() {
                return priceCode;
            }

            public void setPriceCode(String priceCode) {
                this.priceCode = priceCode;
            }

            /**
             * A plain stored int. Setting it does not update discountPrice or showDiscountValue.
             */
            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getPolicyType() {
                return policyType;
            }

            public void setPolicyType(int policyType) {
                this.policyType = policyType;
            }

            /**
             * Returned without checking, so a code other than those listed at the field passes
             * through unchanged.
             */
            public int getDiscountType() {
                return discountType;
            }

            public void setDiscountType(int discountType) {
                this.discountType = discountType;
            }

            public int getPolicyRightType() {
                return policyRightType;
            }

            public void setPolicyRightType(int policyRightType) {
                this.policyRightType = policyRightType;
            }

            public String getPriceName() {
                return priceName;
            }

            public void setPriceName(String priceName) {
                this.priceName = priceName;
            }

            public int getDiscountValue() {
                return discountValue;
            }

            public void setDiscountValue(int discountValue) {
                this.discountValue = discountValue;
            }
        }
    }
}
