package cn.melsaza.dalnotra.caiq.entity;

/**
 * Category tree with its series (edu category!getCategoryTreeSeries).
 */
public class ListData {
}
