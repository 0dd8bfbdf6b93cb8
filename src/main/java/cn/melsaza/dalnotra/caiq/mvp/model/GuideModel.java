/*
 * Startup requests for the guide screen: device authentication followed by initialisation, version
 * reporting, upgrade lookup and logout. Identifying values come from AppConstant. requestAuthInit
 * is the only chained call; the other methods each issue a single request. Every method unwraps
 * its result with ServerResultFunc, routes errors to HttpResultFunc, subscribes on the IO
 * scheduler and delivers on the main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.InitData;
import cn.melsaza.dalnotra.caiq.entity.UpgradeData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.GuideContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class GuideModel extends BaseModel implements GuideContract.Model {
    /**
     * Waits two seconds, runs deviceAuth, and runs deviceInit only once deviceAuth emits. Because
     * both calls are built inside flatMap, their AppConstant values are read after the timer
     * fires, not when this method is called. deviceAuth's value is discarded, and only
     * deviceInit's response goes through ServerResultFunc. If deviceAuth fails, deviceInit never
     * runs and the error goes to HttpResultFunc.
     */
    @Override
    public Observable<InitData> requestAuthInit() {
        //等待2秒之后再去鉴权和初始化
        return Observable.timer(2, TimeUnit.SECONDS)
                .flatMap(aLong ->
                        RemoteDataSource.getInstance().Apiservice().deviceAuth(AppConstant.macAddress, AppConstant.externalUserCode, AppConstant.agentCode, AppConstant.comboCode, AppConstant.extraInformation)
                                .flatMap(s ->
                                        RemoteDataSource.getInstance().Apiservice().deviceInit(AppConstant.macAddress, AppConstant.externalUserCode, AppConstant.agentCode, AppConstant.comboCode, AppConstant.extraInformation)))
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports the installed version name and code. The literal 3 and the empty last argument are
     * sent exactly as written.
     */
    @Override
    public Observable<String> requestReportVersion() {
        return RemoteDataSource.getInstance().Apiservice().deviceVersion(AppConstant.macAddress, AppConstant.comboCode, 3, AppConstant.versionName, AppConstant.versionCode, "")
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UpgradeData> requestUpgrade() {
        return RemoteDataSource.getInstance().Apiservice().deviceUpgrade(AppConstant.macAddress, AppConstant.comboCode)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs out using the "QFSLC_"-prefixed MAC address, the same form DetailModel sends with play
     * history. The current time in milliseconds is turned into a string by concatenation, so 1234
     * becomes "1234".
     */
    @Override
    public Observable<String> requestLoginOut() {
        return RemoteDataSource.getInstance().Apiservice().logout("QFSLC_"+AppConstant.macAddress,System.currentTimeMillis()+"",AppConstant.hqhy_exteranlId,AppConstant.deviceCode)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
