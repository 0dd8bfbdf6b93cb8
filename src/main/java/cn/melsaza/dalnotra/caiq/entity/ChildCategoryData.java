package cn.melsaza.dalnotra.caiq.entity;

/**
 * A child category (edu category!getChildCategory).
 */
public class ChildCategoryData {
}
