/*
 * Redeems a course conversion code in one or two requests. goCourse first verifies the code; when
 * the code is bound and maps to exactly one commodity, goActivate runs next with that commodity's
 * commodity and policy codes, so activation needs no user choice. Any other verification result
 * goes to the view to decide. Errors from either step reach onError untagged.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.entity.ActivateData;
import cn.melsaza.dalnotra.caiq.entity.VerificationData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.CourseConversionContract;

import java.util.List;

public class CourseConversionPresenter extends BasePresenter<CourseConversionContract.View, CourseConversionContract.Model> implements CourseConversionContract.Presenter {

    public CourseConversionPresenter(CourseConversionContract.View rootView, CourseConversionContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goCourse(final String code) {
        mModel.requestVerification(code)
                .as(bindLifecycle())
                .subscribe(new Observer<VerificationData>() {
                    @Override
                    public void onSuccess(VerificationData response) {
                        // Example: a bound code with one commodity activates at once, while a
                        // bound code with three commodities, or a code that is not bound, reaches
                        // onVerificationSucceed instead.
                        if (response.isBind() && response.getCommodityList().size() ==1){
                            goActivate(code
                                    ,response.getCommodityList().get(0).getCommodityCode()
                                    ,response.getCommodityList().get(0).getPolicyCode());
                        }else {
                            mRootView.onVerificationSucceed(response);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        mRootView.onError(e);
                    }
                });
    }

    /**
     * Reached only from goCourse's single-commodity branch. The first activation record goes to
     * onSucceed, and a null or empty list reports nothing to the view.
     */
    private void goActivate(String code, String commodityCode, String policyCode) {
        mModel.requestActivate(code,commodityCode,policyCode)
                .as(bindLifecycle())
                .subscribe(new Observer<List<ActivateData>>() {
                    @Override
                    public void onSuccess(List<ActivateData> response) {
                        if (response!=null && response.size()>0){
                            mRootView.onSucceed(response.get(0));
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        mRootView.onError(e);
                    }
                });
    }
}
