package cn.melsaza.dalnotra.caiq.mvp.base;

/**
 * Base of every view (activity or fragment). Each contract View adds its own callbacks and
 * onError on top of these two.
 */
public interface IView {

    void showLoading();

    void hideLoading();
}
