package cn.melsaza.dalnotra.caiq.entity;

/**
 * The member's orders (bms member/queryMemberOrderInfo).
 */
public class MyOrderData {
}
