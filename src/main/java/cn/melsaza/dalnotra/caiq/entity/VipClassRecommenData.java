package cn.melsaza.dalnotra.caiq.entity;

/**
 * VIP series recommendations (edu recommend!getVIPSeriesInfo).
 */
public class VipClassRecommenData {
}
