/*
 * Runs the start-up requests. Each method subscribes to one Model Observable through the base
 * class's bindLifecycle converter and passes the result to a View callback. goAuthAndInit and
 * goAuthAndInitStartService send the same requestAuthInit but report success to different
 * callbacks, and only the first names its failure. goLoginOutData and reportVersion subscribe with
 * empty handlers, so the request is sent and its outcome dropped. The only state involved is the
 * inherited mRootView and mModel.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.InitData;
import cn.melsaza.dalnotra.caiq.entity.UpgradeData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.GuideContract;

/**
 * Start-up requests: upgrade check, device auth and init, version report and logout.
 */
public class GuidePresenter extends BasePresenter<GuideContract.View, GuideContract.Model> implements GuideContract.Presenter {

    /**
     * Passes both collaborators to BasePresenter; the methods reach them through the inherited
     * mRootView and mModel.
     */
    public GuidePresenter(GuideContract.View rootView, GuideContract.Model model) {
        super(rootView, model);
    }

    @Override
    public void goUpgrade() {
        // Every request in this class converts through bindLifecycle() before subscribing, tying
        // it to the lifecycle binding the base presenter supplies.
        mModel.requestUpgrade()
                .as(bindLifecycle())
                .subscribe(new Observer<UpgradeData>() {
                    @Override
                    public void onSuccess(UpgradeData data) {
                        mRootView.setUpgradeSuccess(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The view goes on to auth and init when the upgrade check fails.
                        e.setErrorName(AppConstant.GUIDE_REQUEST_UPGRADE);
                        // The name set just above is what lets the view's single onError tell this
                        // failure from the auth failure.
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goLoginOutData() {
        // The logout response is ignored on both success and failure.
        mModel.requestLoginOut()
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onFail(ApiException e) {

                    }
                });
    }

    @Override
    public void goAuthAndInit() {
        mModel.requestAuthInit()
                .as(bindLifecycle())
                .subscribe(new Observer<InitData>() {
                    @Override
                    public void onSuccess(InitData data) {
                        mRootView.initSuccess(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The view shows its retry panel for this name.
                        e.setErrorName(AppConstant.GUIDE_REQUEST_AUTH);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void reportVersion() {
        // The report's answer is not used.
        mModel.requestReportVersion()
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onFail(ApiException e) {

                    }
                });
    }

    @Override
    public void goAuthAndInitStartService() {
        // Same request as goAuthAndInit; only the success callback and the missing error name
        // differ.
        mModel.requestAuthInit()
                .as(bindLifecycle())
                .subscribe(new Observer<InitData>() {
                    @Override
                    public void onSuccess(InitData data) {
                        // initSuccessStartService rather than initSuccess lets the view take a
                        // different next step with the same InitData.
                        mRootView.initSuccessStartService(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Left without a name, so the view only logs it and shows no retry panel.
                        mRootView.onError(e);
                    }
                });
    }
}
