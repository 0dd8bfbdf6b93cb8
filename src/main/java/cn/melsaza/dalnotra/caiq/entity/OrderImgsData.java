package cn.melsaza.dalnotra.caiq.entity;

/**
 * Category images of the order pages (edu category!getCatImages).
 */
public class OrderImgsData {
}
