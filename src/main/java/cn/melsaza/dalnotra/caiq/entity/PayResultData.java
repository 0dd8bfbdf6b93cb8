package cn.melsaza.dalnotra.caiq.entity;

/**
 * Payment state of an order (bms member/getPayResult, getPayResultCycle); 0 means paid.
 */
public class PayResultData {
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }
}
