/*
 * Marker view type for activities; adds nothing beyond IView.
 */
package cn.melsaza.dalnotra.caiq.mvp.base;

public interface IActivity extends IView{

}
