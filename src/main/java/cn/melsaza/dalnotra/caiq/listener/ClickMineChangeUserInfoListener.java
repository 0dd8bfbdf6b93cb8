/*
 * onClickHead is overloaded to take either an int type or a path string, and onClickSex takes a
 * string.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickMineChangeUserInfoListener {
    void onClickHead(int type);

    void onClickHead(String path);

    void onClickSex(String s);
}
