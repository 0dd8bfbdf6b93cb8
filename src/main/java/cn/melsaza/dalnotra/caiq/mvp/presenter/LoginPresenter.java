/*
 * Drives the login screen: two SMS code requests and two third-party logins. The Alipay and WeChat
 * paths do not end at the login call. Each passes the returned LoginData to checkBoundPhone, which
 * fetches the member's profile with the new token and only then decides whether the view finishes
 * the login or asks for a phone to bind. Errors from either stage carry the name of the login that
 * started them, so the view sees one failure kind per login path. The two code requests report
 * straight to the view.
 */
package cn.melsaza.dalnotra.caiq.mvp.presenter;

import android.text.TextUtils;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.LoginData;
import cn.melsaza.dalnotra.caiq.entity.UserInformationData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.http.manager.Observer;
import cn.melsaza.dalnotra.caiq.mvp.base.BasePresenter;
import cn.melsaza.dalnotra.caiq.mvp.contract.LoginContract;
import cn.melsaza.dalnotra.caiq.utils.TokenUtil;

/**
 * Login screen: SMS code requests and the WeChat and Alipay logins.
 */
public class LoginPresenter extends BasePresenter<LoginContract.View, LoginContract.Model> implements LoginContract.Presenter {

    public LoginPresenter(LoginContract.View rootView, LoginContract.Model model) {
        super(rootView, model);
    }

    /**
     * Requests a code for phone login; success passes the response string to setVerifyCode.
     */
    @Override
    public void getVerifyCode(String phone) {
        mModel.requestVerifyCode(phone)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        mRootView.setVerifyCode(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.LOGIN_REQUEST_PHONE_VRIFYCODE);
                        mRootView.onError(e);
                    }
                });
    }

    @Override
    public void goBoundPhoneVerifyCode(String phone) {
        // Same callbacks and error name as getVerifyCode; the view tells the two apart by its
        // bind mode.
        mModel.requestBoundPhoneVerifyCode(phone)
                .as(bindLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSuccess(String response) {
                        mRootView.setVerifyCode(response);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.LOGIN_REQUEST_PHONE_VRIFYCODE);
                        mRootView.onError(e);
                    }
                });
    }

    /**
     * authCode and userId go to the model as given. A successful login is not shown to the view
     * until checkBoundPhone has fetched the profile.
     */
    @Override
    public void getAliLogin(String authCode, String userId) {
        mModel.requestAliLoginData(authCode, userId)
                .as(bindLifecycle())
                .subscribe(new Observer<LoginData>() {
                    @Override
                    public void onSuccess(LoginData data) {
                        checkBoundPhone(data, AppConstant.LOGIN_REQUEST_ALI_LOGIN);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.LOGIN_REQUEST_ALI_LOGIN);
                        mRootView.onError(e);
                    }
                });
    }

    /**
     * Logs in with profile fields taken from the third-party account, passed to the model as
     * given. Its errors, and those of the follow-up profile check, are all named
     * LOGIN_REQUEST_WX_LOGIN.
     */
    @Override
    public void upLoginData(int registeType, int sex, String externalId, String nickName, String headIcon) {
        mModel.requestUpLoginData(registeType, sex, externalId, nickName, headIcon)
                .as(bindLifecycle())
                .subscribe(new Observer<LoginData>() {
                    @Override
                    public void onSuccess(LoginData data) {
                        checkBoundPhone(data, AppConstant.LOGIN_REQUEST_WX_LOGIN);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.setErrorName(AppConstant.LOGIN_REQUEST_WX_LOGIN);
                        mRootView.onError(e);
                    }
                });
    }

    /**
     * A third-party login goes on to bind a phone when the member has none yet; a failure counts
     * as a failure of that login.
     */
    private void checkBoundPhone(final LoginData data, final String errorName) {
        // The profile is requested with the token of the login just returned, after
        // TokenUtil.dealToken, so the check runs for that member.
        mModel.memberInfo(TokenUtil.dealToken(data.getToken()))
                .as(bindLifecycle())
                .subscribe(new Observer<UserInformationData>() {
                    @Override
                    public void onSuccess(UserInformationData info) {
                        // isEmpty treats both null and "" as no phone. For example, a profile
                        // whose phone is "" leads to boundPhone(data) with the same LoginData,
                        // never to loginSuccess.
                        if (TextUtils.isEmpty(info.getPhoneNumber())) {
                            mRootView.boundPhone(data);
                        } else {
                            mRootView.loginSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Neither boundPhone nor loginSuccess is called on this path, even though
                        // the login request itself succeeded.
                        e.setErrorName(errorName);
                        mRootView.onError(e);
                    }
                });
    }
}
