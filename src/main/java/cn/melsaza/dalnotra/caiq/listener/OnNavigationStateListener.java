/*
 * Each callback pairs the visibility flag with a height in pixels or other int units.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface OnNavigationStateListener {
    //当虚拟导航栏发现变化时,此接口回调
    //visible为true,显示
    //反之,否
    void onNavigationState(boolean visible, int height);
}
