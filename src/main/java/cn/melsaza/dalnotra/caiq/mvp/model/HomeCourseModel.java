/*
 * Loads the course tab's navigation items and the member's orders. requestNavData unwraps the
 * navigation response and, through dealNavData, emits only the item list, failing when that list
 * is missing or empty. requestUserAllOrder pages through orders using AppConstant member, agent,
 * combo and service group codes. Both route errors to HttpResultFunc and deliver on the main
 * thread after an IO-thread request.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.HomeNavigationData;
import cn.melsaza.dalnotra.caiq.entity.UserOrdersData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.exception.ServerException;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeCourseContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeCourseModel extends BaseModel implements HomeCourseContract.Model {
    @Override
    public Observable<List<HomeNavigationData.NavigationItemBean>> requestNavData() {
        return RemoteDataSource.getInstance().Apiservice()
                .getHomeNavigationInfo(AppConstant.comboCode, AppConstant.extraInformation)
                .map(new ServerResultFunc<>()).map(data -> dealNavData(data))
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same request as HomeMyModel.requestUserAllOrder: orderType, pageLimit and pageNum are
     * forwarded in that order, followed by the literal 1.
     */
    @Override
    public Observable<UserOrdersData> requestUserAllOrder(int orderType, int pageLimit, int pageNum) {
        return RemoteDataSource.getInstance().Apiservice().getUserAllOrder(AppConstant.hqhy_memberCode, AppConstant.agentCode, AppConstant.comboCode, AppConstant.serviceGroupCode, orderType, pageLimit, pageNum, 1)
                .map(new ServerResultFunc<>()).onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 处理导航栏数据
     *
     * @param data 原始数据
     */
    private List<HomeNavigationData.NavigationItemBean> dealNavData(HomeNavigationData data) {
        List<HomeNavigationData.NavigationItemBean> navigationItem = data.getNavigationItem();
        // A null or empty list throws ServerException with DEAL_DATA_ERROR and a
        // navigation-specific message. Because it is thrown inside map, it becomes the stream's
        // error, so the view never receives an empty tab list through onNext.
        if (navigationItem == null || navigationItem.size() <= 0) {
            throw new ServerException(AppConstant.DEAL_DATA_ERROR, "导航栏数据异常");
        }
        return navigationItem;
    }
}
