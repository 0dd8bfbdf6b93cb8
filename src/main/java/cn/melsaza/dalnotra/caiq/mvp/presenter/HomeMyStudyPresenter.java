/*
 * Requests one page of the "my study" tab. goQueryMemberStudyInfoList subscribes through
 * bindLifecycle and passes MyStudyData to setStudyData, or passes the unnamed ApiException to
 * onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.entity.MyStudyData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeMyStudyContract;

/**
 * Pages of the "my study" tab.
 */
public class HomeMyStudyPresenter extends BasePresenter<HomeMyStudyContract.View, HomeMyStudyContract.Model> implements HomeMyStudyContract.Presenter {

    public HomeMyStudyPresenter(HomeMyStudyContract.View rootView, HomeMyStudyContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goQueryMemberStudyInfoList(int pageNumber, int pageLimit, int collectPageNumber) {
        // Passed on in the view's order; the model sends them to the matching query keys.
        mModel.requestQueryMemberStudyInfoList(pageNumber, pageLimit, collectPageNumber)
                .as(bindLifecycle())
                .subscribe(new Observer<MyStudyData>() {
                    @Override
                    public void onSuccess(MyStudyData data) {
                        mRootView.setStudyData(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // No error name is set, so the view gets the exception exactly as the
                        // Observer received it.
                        mRootView.onError(e);
                    }
                });
    }
}
