/*
 * Declares the two SMS-code actions that share one page. Logging in by phone yields LoginData for
 * loginSuccess, and binding a phone yields a String for boundPhoneSuccess. Both presenter methods
 * take the phone first, then the code, and both failures go to onError.
 */
package cn.melsaza.dalnotra.caiq.mvp.contract;

import cn.melsaza.dalnotra.caiq.entity.LoginData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.base.IModel;
import cn.melsaza.dalnotra.caiq.mvp.base.IPresenter;
import cn.melsaza.dalnotra.caiq.mvp.base.IView;

import io.reactivex.Observable;

/**
 * SMS code page: phone login or phone binding (LoginCodeFragment).
 */
public interface LoginCodeContract {

    interface Model extends IModel {
        Observable<LoginData> requestPhoneLogin(String mobile, String verificationCode);

        Observable<String> requestBoundPhone(String phoneNum, String verifyCode);
    }

    interface View extends IView {
        void loginSuccess(LoginData loginData);

        void boundPhoneSuccess(String phoneCode);

        void onError(ApiException e);
    }

    interface Presenter extends IPresenter {
        void goBoundPhone(String phone, String code);

        void goFromPhoneLogin(String phone, String code);
    }
}
