/*
 * Declares the recommend page load. One navigation code goes from presenter to model, and the view
 * receives the inner RemmendListBean list, not the HomeRecommendData wrapper.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.HomeRecommendData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Recommend page of one navigation item (HomeRecommendFragment).
 */
public interface HomeRecommendContract {

    interface Model extends IModel {
        /**
         * Named menuCode here and navCode in goGetRecommendData; this one string is the only
         * input.
         */
        Observable<List<HomeRecommendData.RemdListBean.RemmendListBean>> requestRecommendData(String menuCode);
    }

    interface View extends IView {
        void setRecommendData(List<HomeRecommendData.RemdListBean.RemmendListBean> recommendList);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goGetRecommendData(String navCode);
    }
}
