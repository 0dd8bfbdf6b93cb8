/*
 * Holds the price data for an asset: packages that each carry their own list of price options,
 * separate single-product and exam price blocks, extra key/value attributes and the member's order
 * lines. Most fields are read-only. The package list and its nested price options have setters, so
 * callers can add or rewrite entries after the data arrives. PackagePriceListBean and
 * PricingListBean implement Serializable, unlike the other nested types. ExamPriceInfoBean extends
 * ProductPriceInfoBean, so it reuses every product price field and adds policyRightType.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Prices on offer (bms price!getAllAssetPrices, price!getProductPricing, price/getPkgPricing):
 * the packages with their price options, the single product and exam prices, extra attributes
 * and the member's orders. Prices are in fen.
 */
public class OrderPricesData {
    /**
     * Stays 0 when the data omits it.
     */
    private int isOrder;
    /**
     * The only top-level field with a setter; replacing the list swaps every package at once.
     */
    private List<PackagePriceListBean> packagePriceList;
    /**
     * Either block may be null when absent. The nested comments treat a null policyName as absent,
     * which is a separate check from the block itself being null.
     */
    private ProductPriceInfoBean productPriceInfo;
    private ExamPriceInfoBean examPriceInfo;
    private List<ExtraAttributeListBean> extraAttributeList;
    /**
     * Each element is an OrderDetaiBean (spelled that way); the list stays null when absent.
     */
    private List<OrderDetaiBean> orderDetailList;

    public int getIsOrder() {
        return isOrder;
    }

    public List<PackagePriceListBean> getPackagePriceList() {
        return packagePriceList;
    }

    public void setPackagePriceList(List<PackagePriceListBean> packagePriceList) {
        this.packagePriceList = packagePriceList;
    }

    public ProductPriceInfoBean getProductPriceInfo() {
        return productPriceInfo;
    }

    public ExamPriceInfoBean getExamPriceInfo() {
        return examPriceInfo;
    }

    public List<ExtraAttributeListBean> getExtraAttributeList() {
        return extraAttributeList;
    }

    public List<OrderDetaiBean> getOrderDetailList() {
        return orderDetailList;
    }

    /**
     * A package with its price options. backgroundImage, prospectImage and single are set
     * by the presenters for the single-course and exam entries they add.
     */
    public static class PackagePriceListBean implements Serializable {
        /**
         * Code and name have setters, so entries built locally carry them without server data.
         */
        private String packageCode;
        private String packageName;
        private String assetDescription;
        /**
         * These three have setters but no getters, so this class offers no way to read them back.
         * Java serialization still includes them, because they are non-transient fields.
         */
        private String backgroundImage;
        private String prospectImage;
        /**
         * Package-level flag, separate from the single flag on each PricingListBean; setting one
         * does not change the other.
         */
        private boolean single;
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

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setProspectImage(String prospectImage) {
            this.prospectImage = prospectImage;
        }

        public void setSingle(boolean single) {
            this.single = single;
        }

        public List<PricingListBean> getPricingList() {
            return pricingList;
        }

        public void setPricingList(List<PricingListBean> pricingList) {
            this.pricingList = pricingList;
        }

        /**
         * A price option. single marks an option for one course or exam.
         */
        public static class PricingListBean implements Serializable {
            /**
             * Defaults to false, so an option counts as not single unless the data or
             * setSingle(true) sets it.
             */
            private boolean single;
            private String policyCode;
            private String policyName;
            /**
             * Both amounts are int fen: for example, price 1999 with discountPrice 999 means 19.99
             * and 9.99 yuan. Values above Integer.MAX_VALUE fen, about 21.47 million yuan, cannot
             * be held.
             */
            private int discountPrice;
            private int price;
            private int chargeType2;
            private int duration;
            /**
             * An int rather than a boolean; nothing here ties it to discountPrice, so reading the
             * two together is up to the caller.
             */
            private int isDiscount;
            private String description;
            /**
             * vendorPolicyCode and policyRightType have getters only, so options built through the
             * setters leave them null and 0.
             */
            private String vendorPolicyCode;
            private int policyRightType;

            public boolean isSingle() {
                return single;
            }

            public void setSingle(boolean single) {
                this.single = single;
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

            public int getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(int discountPrice) {
                this.discountPrice = discountPrice;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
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

            public int getIsDiscount() {
                return isDiscount;
            }

            public void setIsDiscount(int isDiscount) {
                this.isDiscount = isDiscount;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getVendorPolicyCode() {
                return vendorPolicyCode;
            }

            public int getPolicyRightType() {
                return policyRightType;
            }
        }
    }

    /**
     * Price of the single product; absent when policyName is null.
     */
    public static class ProductPriceInfoBean {
        /**
         * Getters only: when policyName is null, the ints here read 0 and the other strings null
         * if the data omitted them.
         */
        private String policyName;
        private String policyCode;
        private int discountPrice;
        private int price;
        private int chargeType2;
        private int duration;
        private int isDiscount;
        private String description;

        public String getPolicyName() {
            return policyName;
        }

        public String getPolicyCode() {
            return policyCode;
        }

        public int getDiscountPrice() {
            return discountPrice;
        }

        public int getPrice() {
            return price;
        }

        public int getChargeType2() {
            return chargeType2;
        }

        public int getDuration() {
            return duration;
        }

        public int getIsDiscount() {
            return isDiscount;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Price of the exam, the same fields as the product's plus the right it gives; absent when
     * policyName is null.
     */
    public static class ExamPriceInfoBean extends ProductPriceInfoBean {
        /**
         * The inherited fields are private to ProductPriceInfoBean and reachable only through its
         * getters.
         */
        private int policyRightType;

        public int getPolicyRightType() {
            return policyRightType;
        }
    }

    /**
     * One key/value pair, both strings. Any number or flag in extraValue must be parsed by the
     * reader, and nothing stops the same key from appearing twice in the list.
     */
    public static class ExtraAttributeListBean {
        private String extraKey;
        private String extraValue;

        public String getExtraKey() {
            return extraKey;
        }

        public String getExtraValue() {
            return extraValue;
        }
    }

    /**
     * An order the member holds.
     */
    public static class OrderDetaiBean {
        /**
         * Both default to 0 when absent, so a missing value reads like an explicit 0.
         */
        private int policyRightType;
        private int assetType;

        public int getPolicyRightType() {
            return policyRightType;
        }

        public int getAssetType() {
            return assetType;
        }
    }
}
