/*
 * Sends the phone-and-code login request and the request to bind a new phone number. Both methods
 * add codes from AppConstant, a device id made by joining a fixed prefix to
 * AppConstant.macAddress, and the current time in milliseconds as a string. They map the reply
 * through ServerResultFunc and send errors to HttpResultFunc. The call runs on the io scheduler
 * and results are delivered on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.LoginData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.LoginCodeContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginCodeMode extends BaseModel implements LoginCodeContract.Model
{
    @Override
    public Observable<LoginData> requestPhoneLogin(String mobile, String verificationCode)
    {
        // Sends the same arguments in the same order as LoginModel.requestPhoneLogin.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .fromPhoneLogin(AppConstant.agentCode,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode,
                        mobile,
                        verificationCode,
                        "QFSLC_"+AppConstant.macAddress,
                        System.currentTimeMillis()+"",
                        "2")
                .map(new ServerResultFunc<LoginData>())
                .onErrorResumeNext(new HttpResultFunc<LoginData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The phone number and verify code come from the caller. The token and the member code come
     * from AppConstant.
     */
    @Override
    public Observable<String> requestBoundPhone(String phoneNum, String verifyCode)
    {
        // The timestamp and the AppConstant values are taken when this method runs. An Observable
        // kept and subscribed later still carries those earlier values.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .modifyBindPhoneNum(AppConstant.hqhy_token,
                        AppConstant.hqhy_memberCode,
                        phoneNum,
                        AppConstant.agentCode,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode,
                        AppConstant.cityCode,
                        verifyCode,
                        "QFSLC_"+AppConstant.macAddress,
                        System.currentTimeMillis()+"",
                        AppConstant.hqhy_way,
                        "2")
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
