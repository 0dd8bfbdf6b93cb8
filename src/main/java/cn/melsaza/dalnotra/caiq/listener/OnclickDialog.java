/*
 * Implementers receive one of two argument-free callbacks after a dialog click.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface OnclickDialog {
    //当点击dialog只希望隐藏时此接口回调
    void onClickUnUp();

    //当点击dialog后希望执行操作时此接口回调
    void onclickDialog();

}
