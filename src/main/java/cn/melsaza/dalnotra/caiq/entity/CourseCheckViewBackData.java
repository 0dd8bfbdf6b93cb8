/*
 * Carries the state a course filter dialog hands back: left and right list positions, a title, a
 * right-side menu list and an id used for a query. The constructor sets both positions to 0 and
 * the two strings to "", so those start non-null, but the menu list stays null until
 * setMenuItemDataList is called.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * 课程筛选弹窗返回数据统一处理类
 */
public class CourseCheckViewBackData {

    // 左侧停留位置
    private int leftPosition;
    // 右侧停留位置
    private int rightPosition;
    // 提示标题
    private String title;
    // 右侧类目数据
    private List<MenuItemData> menuItemDataList;
    // 查询数据用到的ID
    private String rightId;

    public CourseCheckViewBackData(){
        leftPosition = 0;
        rightPosition = 0;
        rightId = "";
        title = "";
    }

    public int getLeftPosition() {
        return leftPosition;
    }

    public void setLeftPosition(int leftPosition) {
        this.leftPosition = leftPosition;
    }

    public int getRightPosition() {
        return rightPosition;
    }

    public void setRightPosition(int rightPosition) {
        this.rightPosition = rightPosition;
    }

    public List<MenuItemData> getMenuItemDataList() {
        return menuItemDataList;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the argument as is, so passing null here replaces the "" that the constructor set.
     */
    public void setTitle(String title){
        this.title=title;
    }

    public void setMenuItemDataList(List<MenuItemData> menuItemDataList) {
        this.menuItemDataList = menuItemDataList;
    }

    public String getRightId() {
        return rightId;
    }

    public void setRightId(String rightId) {
        this.rightId = rightId;
    }
}
