/*
 * Declares the study tab's one load. A page number, a page limit and a second page number go from
 * presenter to model, which yields one MyStudyData for the view.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.MyStudyData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * "My study" tab (HomeMyStudyFragment).
 */
public interface HomeMyStudyContract {

    interface Model extends IModel {
        Observable<MyStudyData> requestQueryMemberStudyInfoList(int pageNum, int pageLimit, int favPageNum);
    }

    interface View extends IView {
        void setStudyData(MyStudyData study);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        /**
         * The third argument is an independent page number, named collectPageNumber here and
         * favPageNum in the model.
         */
        void goQueryMemberStudyInfoList(int pageNumber, int pageLimit, int collectPageNumber);
    }
}
