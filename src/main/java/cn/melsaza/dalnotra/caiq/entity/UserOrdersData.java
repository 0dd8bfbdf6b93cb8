package cn.melsaza.dalnotra.caiq.entity;

/**
 * The member's orders (bms member/getOrderList), the same reply as OrderListData.
 */
public class UserOrdersData extends OrderListData {
}
