package cn.melsaza.dalnotra.caiq.mvp.base;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base of every presenter. BaseActivity adds the presenter as an observer of its lifecycle and
 * BaseFragment of its view's lifecycle; both hand it the owner its requests are bound to.
 */
public interface IPresenter extends LifecycleObserver {

    /**
     * Called by BaseActivity/BaseFragment before initView and initData, so the owner is set before
     * the first request.
     */
    void setLifecycleOwner(LifecycleOwner owner);
}
