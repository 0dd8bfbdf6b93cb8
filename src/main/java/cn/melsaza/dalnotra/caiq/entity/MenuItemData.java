package cn.melsaza.dalnotra.caiq.entity;

/**
 * An item of CourseCheckViewBackData's menu list.
 */
public class MenuItemData {
}
