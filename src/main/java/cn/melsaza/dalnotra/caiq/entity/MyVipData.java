package cn.melsaza.dalnotra.caiq.entity;

/**
 * The member's VIP records (crm member/queryMemberVipRecordByMemberCode).
 */
public class MyVipData {
}
