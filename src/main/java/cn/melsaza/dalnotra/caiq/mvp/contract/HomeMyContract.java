/*
 * Declares the five loads of the "My" tab: profile, orders, lowest price, recent play history and
 * certificate list. Each is a presenter go-method paired with a model request and a view setter.
 * The view has one onError for all five.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.CertListData;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.entity.UserInfoData;
import cn.melsaza.dalnotra.caiq.entity.UserOrdersData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

import java.util.List;

/**
 * "My" tab: profile, orders, lowest price, recent history and certificates (HomeMyFragment).
 */
public interface HomeMyContract {

    interface Model extends IModel {
        Observable<UserInfoData> requestUserInfo();

        /**
         * pageLimit precedes pageNum here, while requestAllPlayHistory takes pageNum first. The
         * presenter methods keep the same orders.
         */
        Observable<UserOrdersData> requestUserAllOrder(int orderType, int pageLimit, int pageNum);

        /**
         * Emits a boxed Float, while setLowestPrice takes a primitive float, so a null emission
         * would throw on unboxing.
         */
        Observable<Float> requestLowestPrice();

        Observable<List<PlayHistorysData.PlayHitstorysBean>> requestAllPlayHistory(int queryType, String seriesCode, int pageNum, int pageLimit);

        Observable<CertListData> requestGetCertList();
    }

    interface View extends IView {
        void setUserInfoData(UserInfoData userInfoData);

        void setUserAllOrder(UserOrdersData userOrdersData);

        void setLowestPrice(float price);

        void setAllPlayHistory(List<PlayHistorysData.PlayHitstorysBean> hitstorysBeans);

        void setCerListData(CertListData certListData);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goLowestPrice();

        void goUserAllOrder(int orderType, int pageLimit, int pageNum);

        /**
         * Pairs with requestUserInfo and setUserInfoData despite the differing name.
         */
        void goMemberInfo();

        void goGetAllPlayHistory(int queryType, String seriesCode, int pageNum, int pageLimit);

        void goGetCertList();
    }
}
