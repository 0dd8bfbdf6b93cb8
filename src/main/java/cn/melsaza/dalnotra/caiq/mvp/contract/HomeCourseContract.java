/*
 * Declares the course tab's data: navigation items reach the view through setNavData, and the
 * user's orders through setUserAllOrder. Only goGetNavData is exposed on the presenter, so the
 * order request has no presenter entry here.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.HomeNavigationData;
import cn.melsaza.dalnotra.caiq.entity.UserOrdersData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Course tab: navigation items (HomeCourseFragment).
 */
public interface HomeCourseContract {

    interface Model extends IModel {
        Observable<List<HomeNavigationData.NavigationItemBean>> requestNavData();

        /**
         * pageLimit comes before pageNum in this request.
         */
        Observable<UserOrdersData> requestUserAllOrder(int orderType, int pageLimit, int pageNum);
    }

    interface View extends IView {
        void setNavData(List<HomeNavigationData.NavigationItemBean> navList);

        void setUserAllOrder(UserOrdersData response);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goGetNavData();
    }
}
