package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeContract;

/**
 * Presenter of the home screen. The screen makes no request of its own; its tabs have their own
 * presenters.
 */
public class HomePresenter extends BasePresenter<HomeContract.View, HomeContract.Model> implements HomeContract.Presenter {

    public HomePresenter(HomeContract.View rootView, HomeContract.Model model) {
        super(rootView, model);
    }
}
