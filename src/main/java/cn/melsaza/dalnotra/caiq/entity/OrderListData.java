/*
 * Wraps a list of order summaries. Each OrderData holds the create, pay, refund and pre times as
 * text, the order code, the teacher and asset names, and the status plus original, discount and
 * pay fees as ints. The class adds no behaviour beyond accessors: the list is stored and returned
 * by reference and is null until set.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

public class OrderListData {

    /**
     * createTime: 创建时间
     * payTime: 支付时间
     * refundTime: 退款时间
     * preTime: 预支付时间
     * orderCode: 订单号
     * teacherName: 老师名称
     * assetName: 资产名称
     * status: 订单状态
     * originalFee: 原始费用
     * discountFee: 折扣费用
     * payFee: 支付费用
     */

    private List<OrderData> orderList;

    /**
     * Returns the stored list itself, not a copy, so the caller must handle null, and changes made
     * through the returned list change this object.
     */
    public List<OrderData> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderData> orderList) {
        this.orderList = orderList;
    }

    /**
     * Its fields are a subset of OrderDetailData's, with the same names and types, including a
     * String preTime; nothing here converts between the two classes.
     */
    public static class OrderData {
        private String createTime;
        private String payTime;
        private String refundTime;
        private String preTime;
        private String orderCode;
        private String teacherName;
        private String assetName;
        /**
         * status and the three fees are ints that start at 0 and accept any value; no relation
         * between originalFee, discountFee and payFee is enforced.
         */
        private int status;
        private int originalFee;
        private int discountFee;
        private int payFee;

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

        public String getPreTime() {
            return preTime;
        }

        public void setPreTime(String preTime) {
            this.preTime = preTime;
        }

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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
    }


}
