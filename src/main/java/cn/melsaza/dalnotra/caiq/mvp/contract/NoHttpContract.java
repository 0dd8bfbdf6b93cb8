package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;

/**
 * Type argument for screens without requests; their presenter stays null.
 */
public interface NoHttpContract {

    interface Presenter extends IPresenter {
    }
}
