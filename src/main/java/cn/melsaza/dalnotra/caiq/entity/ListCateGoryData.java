package cn.melsaza.dalnotra.caiq.entity;

/**
 * A category of the category list (edu category!getCategoryList).
 */
public class ListCateGoryData {
}
