/*
 * Defines the login screen's contract as three nested interfaces. Model returns RxJava Observables
 * for SMS codes, third-party and Alipay login, and member info. View receives the results, and any
 * ApiException through onError. Presenter holds the calls the view can make. Three Model calls
 * emit LoginData (phone login, requestUpLoginData and requestAliLoginData), which is the type both
 * loginSuccess and boundPhone take.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.AliAuthData;
import cn.melsaza.dalnotra.caiq.entity.LoginData;
import cn.melsaza.dalnotra.caiq.entity.UserInformationData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * Login screen: SMS code request, WeChat and Alipay login (LoginActivity).
 */
public interface LoginContract {

    interface Model extends IModel {
        Observable<String> requestVerifyCode(String phoneNum);

        Observable<LoginData> requestPhoneLogin(String mobile, String verificationCode);

        Observable<AliAuthData> requestAliAuthInfo();

        /**
         * registeType and sex are plain int codes, and the three Strings follow in a fixed order,
         * so callers must match this order exactly; Presenter.upLoginData has the same five
         * parameters in the same order.
         */
        Observable<LoginData> requestUpLoginData(int registeType, int sex, String externalId, String nickName, String headIcon);

        /**
         * Takes the same authCode and userId pair, in the same order, that Presenter.getAliLogin
         * receives.
         */
        Observable<LoginData> requestAliLoginData(String authCode, String userId);

        Observable<UserInformationData> memberInfo(String memberCode);

        Observable<String> requestBoundPhoneVerifyCode(String phoneNum);
    }

    interface View extends IView {
        void setVerifyCode(String tag);

        void startVerifyCodeTimer();

        void loginSuccess(LoginData loginData);

        void getAliAuthInfo(AliAuthData authData);

        void boundPhone(LoginData loginData);

        void onError(ApiException exception);
    }

    /**
     * Phone login, requestAliAuthInfo and memberInfo have no matching method in this interface;
     * only the bound-phone code, Alipay login and upLoginData have one here besides getVerifyCode.
     */
    interface Presenter extends IPresenter {
        void getVerifyCode(String phone);

        void goBoundPhoneVerifyCode(String phone);

        void getAliLogin(String authCode, String userId);

        void upLoginData(int registeType, int sex, String externalId, String nickName, String headIcon);
    }
}
