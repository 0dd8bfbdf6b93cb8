package cn.melsaza.dalnotra.caiq.entity;

/**
 * The member's favourite courses (crm member/getFaovouriteInfoByMember).
 */
public class MyCollectionData {
}
