/*
 * Read-only holder for the coupon list together with the server time string. Because both use the
 * same time format, a coupon's start and end can be compared with the server's clock rather than
 * the device's.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * The member's coupons and the server time (crm member/coupon).
 */
public class CouponData {
    private List<DataBean> data;
    private String time; // server time "yyyy-MM-dd HH:mm:ss"

    public List<DataBean> getData() {
        return data;
    }

    public String getTime() {
        return time;
    }

    /**
     * One coupon. Amounts are in fen, times are "yyyy-MM-dd HH:mm:ss".
     */
    public static class DataBean {
        /**
         * In fen, so 500 means 5.00 yuan.
         */
        private int denomination;
        private String type;
        /**
         * Also in fen, like denomination.
         */
        private int monetaryLimits;
        /**
         * Uses the fixed-width "yyyy-MM-dd HH:mm:ss" format, as CouponData.time does. Comparing
         * two such strings as text therefore gives the same order as comparing them as times.
         */
        private String startTime;
        private String endTime;
        private String code;
        private String couponDictCode;

        public int getDenomination() {
            return denomination;
        }

        public String getType() {
            return type;
        }

        public int getMonetaryLimits() {
            return monetaryLimits;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getCode() {
            return code;
        }

        public String getCouponDictCode() {
            return couponDictCode;
        }
    }
}
