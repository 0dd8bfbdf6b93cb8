/*
 * Marker view type for fragments; adds nothing beyond IView.
 */
package cn.melsaza.dalnotra.caiq.mvp.base;

public interface IFragment extends IView{

}
