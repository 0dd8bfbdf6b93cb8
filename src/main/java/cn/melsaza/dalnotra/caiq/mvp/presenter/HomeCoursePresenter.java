/*
 * Loads the course tab's navigation list. goGetNavData subscribes to the Model request through
 * bindLifecycle and passes the list to setNavData, or passes the ApiException unchanged to
 * onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.entity.HomeNavigationData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeCourseContract;

import java.util.List;

/**
 * Navigation items of the course tab.
 */
public class HomeCoursePresenter extends BasePresenter<HomeCourseContract.View, HomeCourseContract.Model> implements HomeCourseContract.Presenter {

    public HomeCoursePresenter(HomeCourseContract.View rootView, HomeCourseContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goGetNavData() {
        // The model turns an empty navigation list into an error, so the view never gets an
        // empty list here.
        mModel.requestNavData()
                .as(bindLifecycle())
                .subscribe(new Observer<List<HomeNavigationData.NavigationItemBean>>() {
                    @Override
                    public void onSuccess(List<HomeNavigationData.NavigationItemBean> navList) {
                        mRootView.setNavData(navList);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // No error name is set here, unlike the start-up requests in
                        // GuidePresenter.
                        mRootView.onError(e);
                    }
                });
    }
}
