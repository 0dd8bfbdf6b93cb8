/*
 * Holds the card verification reply. bind and assetType describe the card, and commodityList and
 * assetList carry the choices it offers, each asset with its own policyList of price options. The
 * outer class and every nested bean expose only getters over private fields, so values come from
 * deserialization alone. Any list absent from the reply is null rather than empty.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What a course card can be exchanged for (ccms api/card/verification).
 */
public class VerificationData {
    private boolean bind;
    private int assetType;
    private List<CommodityListBean> commodityList;
    private List<AssetListBean> assetList;

    public boolean isBind() {
        return bind;
    }

    public int getAssetType() {
        return assetType;
    }

    public List<CommodityListBean> getCommodityList() {
        return commodityList;
    }

    public List<AssetListBean> getAssetList() {
        return assetList;
    }

    /**
     * Serializable, unlike the outer VerificationData, so a single entry can be written on its
     * own, for example into a Bundle, while the whole reply cannot be.
     */
    public static class CommodityListBean implements Serializable {
        private String commodityCode;
        private String commodityName;
        private String policyCode;
        private String policyName;
        private String pic2;

        public String getCommodityCode() {
            return commodityCode;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public String getPolicyCode() {
            return policyCode;
        }

        public String getPolicyName() {
            return policyName;
        }

        public String getPic2() {
            return pic2;
        }
    }

    public static class AssetListBean implements Serializable {
        private String assetCode;
        private String assetName;
        /**
         * Price options that belong to this asset only. Two assets in assetList each carry their
         * own list, even when the policies look alike.
         */
        private List<PolicyListData> policyList;

        public String getAssetCode() {
            return assetCode;
        }

        public String getAssetName() {
            return assetName;
        }

        public List<PolicyListData> getPolicyList() {
            return policyList;
        }

        /**
         * A price option; chargeType2 is the unit text ("天", "周", "月", "季", "年").
         */
        public static class PolicyListData implements Serializable {
            private String chargeType2;
            /**
             * Counts units of chargeType2, so a duration of 3 with chargeType2 "月" reads as three
             * of that unit. The two fields only make sense together.
             */
            private int duration;
            private String policyCode;
            private String policyName;

            public String getChargeType2() {
                return chargeType2;
            }

            public int getDuration() {
                return duration;
            }

            public String getPolicyCode() {
                return policyCode;
            }

            public String getPolicyName() {
                return policyName;
            }
        }
    }
}
