/*
 * Pages through bought courses. Presenter.goMyCourse and Model.request take the same pair in the
 * same order, with pageLimit first and then pageNumber. View.onSucceed receives a page as a List
 * of MyCourse, and a failure arrives as an ApiException in onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.MyCourse;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Bought courses (MyCourseActivity).
 */
public interface MyCourseContract {

    interface Model extends IModel {
        /**
         * The limit comes before the page number here, unlike OrderListContract; a swapped call
         * still compiles because both are ints.
         */
        Observable<List<MyCourse>> request(int pageLimit, int pageNumber);
    }

    interface View extends IView {
        void onSucceed(List<MyCourse> list);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goMyCourse(int pageLimit, int pageNumber);
    }
}
