package cn.melsaza.dalnotra.caiq.mvp.base;

import androidx.lifecycle.LifecycleOwner;

import cn.melsaza.dalnotra.caiq.utils.RxLifecycleUtils;

import com.uber.autodispose.AutoDisposeConverter;

/**
 * Holds the view and the model of a screen. Subclasses subscribe to the model's requests with
 * .as(bindLifecycle()), so a request still running when the owner is destroyed is disposed and
 * never reaches the view.
 */
public class BasePresenter<V extends IView, M extends IModel> implements IPresenter {

    protected V mRootView;
    protected M mModel;

    private LifecycleOwner lifecycleOwner;

    public BasePresenter(V rootView, M model) {
        this.mRootView = rootView;
        this.mModel = model;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    /**
     * Binds a subscription to the owner set by setLifecycleOwner.
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        return RxLifecycleUtils.bindLifecycle(lifecycleOwner);
    }
}
