/*
 * Requests one page of the member's bought courses and passes the list straight to the view. The
 * presenter keeps no paging state, so the view must supply pageLimit and pageNumber on every call.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.entity.MyCourse;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.MyCourseContract;

import java.util.List;

/**
 * Pages of the member's bought courses.
 */
public class MyCoursePresenter extends BasePresenter<MyCourseContract.View, MyCourseContract.Model> implements MyCourseContract.Presenter {

    public MyCoursePresenter(MyCourseContract.View rootView, MyCourseContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goMyCourse(int pageLimit, int pageNumber) {
        mModel.request(pageLimit, pageNumber)
                .as(bindLifecycle())
                .subscribe(new Observer<List<MyCourse>>() {
                    @Override
                    public void onSuccess(List<MyCourse> list) {
                        // The list is passed on as the model returned it; no end-of-list check is
                        // made here.
                        mRootView.onSucceed(list);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The exception gets no error name here, so the view's onError sees it
                        // exactly as the model produced it.
                        mRootView.onError(e);
                    }
                });
    }
}
