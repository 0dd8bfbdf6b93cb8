/*
 * Declares the home screen's category menu and birthday coupon check. The Presenter adds nothing
 * to IPresenter, so neither model request has a presenter method to trigger it. The view takes the
 * coupon result as a String code instead of the IsRecivedBirthdayCouponData object.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.IsRecivedBirthdayCouponData;
import cn.melsaza.dalnotra.caiq.entity.ListCateGoryData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Home screen with the three tabs (HomeActivity). The screen makes no presenter call.
 */
public interface HomeContract {

    interface Model extends IModel {
        Observable<List<ListCateGoryData>> requestCategory();

        Observable<IsRecivedBirthdayCouponData> requestIsRecivedBirthdayCoupon();
    }

    interface View extends IView {
        void setIsRecivedBirthdayCoupon(String code);

        void setMenusDealInfo(List<ListCateGoryData> listMenus);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
    }
}
