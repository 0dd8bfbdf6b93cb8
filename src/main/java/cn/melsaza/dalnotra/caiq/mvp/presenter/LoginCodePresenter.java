/*
 * Sends the phone number and SMS code from the code page, either as a phone login or as a request
 * to bind the phone to the account already signed in. The two calls are independent, and each
 * reports success to its own view callback. Failures are tagged with a request-specific name
 * before reaching the view's shared onError, so the view can tell a failed bind from a failed
 * login.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.LoginData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.LoginCodeContract;

/**
 * SMS code page: logs in with phone and code, or binds the phone to the current account.
 */
public class LoginCodePresenter extends BasePresenter<LoginCodeContract.View, LoginCodeContract.Model> implements LoginCodeContract.Presenter {

    public LoginCodePresenter(LoginCodeContract.View rootView, LoginCodeContract.Model model) {
        super(rootView, model);
    }

    /**
     * On success the response string is passed on as received; the presenter keeps none of it.
     */
    @Override
    public void goBoundPhone(String phone, String code) {
        mModel.requestBoundPhone(phone, code)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        mRootView.boundPhoneSuccess(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.PERSONAL_REQUEST_MODIFY_PHONE);
                        mRootView.onError(e);
                    }
                });
    }

    /**
     * The whole LoginData goes to the view on success; this presenter does not store the token
     * itself.
     */
    @Override
    public void goFromPhoneLogin(String phone, String code) {
        mModel.requestPhoneLogin(phone, code)
                .as(bindLifecycle())
                .subscribe(new Observer<LoginData>() {
                    @Override
                    public void onSuccess(LoginData data) {
                        mRootView.loginSuccess(data);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.LOGIN_REQUEST_PHONE_LOGIN);
                        mRootView.onError(e);
                    }
                });
    }
}
