/*
 * Builds the login-related requests: sending a verification code, phone login, the Ali auth info,
 * threeLogin, the Ali login, the member info lookup and the verification code for binding a phone.
 * Each method reads its fixed codes from AppConstant at call time and places the given arguments
 * in the API's parameter order. It maps the reply through ServerResultFunc, sends errors to
 * HttpResultFunc, and runs on the io scheduler with delivery on the Android main thread. Most
 * calls send a device id built by joining a fixed prefix to AppConstant.macAddress. The class
 * holds no state of its own.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.AliAuthData;
import cn.melsaza.dalnotra.caiq.entity.LoginData;
import cn.melsaza.dalnotra.caiq.entity.UserInformationData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.LoginContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginModel extends BaseModel implements LoginContract.Model
{
    @Override
    public Observable<String> requestVerifyCode(String phoneNum)
    {
        // Besides the phone number, this sends the fixed strings "0" and "2" and
        // AppConstant.deviceCode. requestBoundPhoneVerifyCode sends the same fixed pair but adds
        // the token, member code and AppConstant.hqhy_way and leaves out the device code.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .getVerifyCode(AppConstant.agentCode,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode,
                        phoneNum,
                        "QFSLC_"+AppConstant.macAddress,
                        "" + System.currentTimeMillis(),
                        "0",
                        AppConstant.deviceCode,
                        "2")
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LoginData> requestPhoneLogin(String mobile, String verificationCode)
    {
        // The timestamp argument is the millisecond count as a decimal string, so 1700000000123
        // becomes "1700000000123". It is fixed when this method is called.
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

    @Override
    public Observable<AliAuthData> requestAliAuthInfo()
    {
        // Only the prefixed mac address is sent; no other AppConstant codes are needed.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .getAliAuthInfo("QFSLC_" + AppConstant.macAddress)
                .map(new ServerResultFunc<AliAuthData>())
                .onErrorResumeNext(new HttpResultFunc<AliAuthData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The argument order differs from the parameter order: sex is sent before registeType.
     */
    @Override
    public Observable<LoginData> requestUpLoginData(int registeType, int sex, String externalId, String nickName, String headIcon)
    {
        // The fourth argument is a fixed empty string. externalId, nickName and headIcon follow
        // the timestamp unchanged.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .threeLogin(AppConstant.agentCode,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode,
                        "",
                        AppConstant.deviceCode,
                        "QFSLC_" + AppConstant.macAddress,
                        sex,
                        registeType,
                        "" + System.currentTimeMillis(),
                        externalId,
                        nickName,
                        headIcon)
                .map(new ServerResultFunc<LoginData>())
                .onErrorResumeNext(new HttpResultFunc<LoginData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LoginData> requestAliLoginData(String authCode, String userId)
    {
        // authCode and userId go between the device id and the timestamp, and the last argument is
        // the fixed "0".
        return RemoteDataSource.getInstance()
                .Apiservice()
                .aliLogin(AppConstant.agentCode,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode,
                        AppConstant.deviceCode,
                        "QFSLC_" + AppConstant.macAddress,
                        authCode,
                        userId,
                        "" + System.currentTimeMillis(),
                        "0")
                .map(new ServerResultFunc<LoginData>())
                .onErrorResumeNext(new HttpResultFunc<LoginData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<UserInformationData> memberInfo(String memberCode)
    {
        // Here the member code is the argument rather than AppConstant.hqhy_memberCode, so any
        // code the caller holds can be queried.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .queryMemberInfo(memberCode,
                        AppConstant.agentCode,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode,
                        AppConstant.cityCode)
                .map(new ServerResultFunc<UserInformationData>())
                .onErrorResumeNext(new HttpResultFunc<UserInformationData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> requestBoundPhoneVerifyCode(String phoneNum)
    {
        // AppConstant.hqhy_token and hqhy_memberCode are read at call time, so the request carries
        // whatever was stored when this method runs.
        return RemoteDataSource.getInstance()
                .Apiservice()
                .getPhoneVerifyCode(AppConstant.hqhy_token,
                        AppConstant.hqhy_memberCode,
                        AppConstant.agentCode,
                        AppConstant.comboCode,
                        AppConstant.serviceGroupCode,
                        phoneNum,
                        "QFSLC_"+AppConstant.macAddress,
                        System.currentTimeMillis()+"",
                        "0",
                        AppConstant.hqhy_way,
                        "2")
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
