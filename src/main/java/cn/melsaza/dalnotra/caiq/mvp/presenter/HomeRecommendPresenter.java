/*
 * Loads the recommend sections for one navigation item. goGetRecommendData passes navCode to the
 * Model, subscribes through bindLifecycle, and hands the emitted list to setRecommendData or the
 * ApiException to onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.entity.HomeRecommendData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeRecommendContract;

import java.util.List;

/**
 * Recommend sections of one navigation item.
 */
public class HomeRecommendPresenter extends BasePresenter<HomeRecommendContract.View, HomeRecommendContract.Model> implements HomeRecommendContract.Presenter {

    public HomeRecommendPresenter(HomeRecommendContract.View rootView, HomeRecommendContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goGetRecommendData(String navCode) {
        mModel.requestRecommendData(navCode)
                .as(bindLifecycle())
                .subscribe(new Observer<List<HomeRecommendData.RemdListBean.RemmendListBean>>() {
                    @Override
                    public void onSuccess(List<HomeRecommendData.RemdListBean.RemmendListBean> list) {
                        // The view gets the nested RemmendListBean list that the Observable emits,
                        // not a whole HomeRecommendData.
                        mRootView.setRecommendData(list);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        mRootView.onError(e);
                    }
                });
    }
}
