/*
 * Declares a paged coupon query. A type filter plus page number and page size go from presenter to
 * model, and the view receives one CouponData per page.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Coupon list (CouponActivity).
 */
public interface CouponContract {

    interface Model extends IModel {
        /**
         * pageNum comes before pageSize here, the reverse of the contracts that take pageLimit
         * first.
         */
        Observable<CouponData> requestCoupon(String type, int pageNum, int pageSize);
    }

    interface View extends IView {
        void setCoupon(CouponData data);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void getCoupon(String type, int pageNum, int pageSize);
    }
}
