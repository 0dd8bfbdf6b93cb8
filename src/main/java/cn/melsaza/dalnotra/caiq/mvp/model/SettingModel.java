/*
 * Builds the logout and upgrade-check requests for the settings screen. Each reply is unwrapped by
 * ServerResultFunc and errors go through HttpResultFunc; requests run on io and results arrive on
 * the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.UpgradeData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.SettingContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 设置Model
 */

public class SettingModel extends BaseModel implements SettingContract.Model {

    /**
     * 用户注销
     *
     * @return
     */
    @Override
    public Observable<String> requestLoginOut() {
        // Logout sends the MAC address with a literal "QFSLC_" prefix, then the current time in
        // milliseconds as a string, taken when this method runs, then the stored external id and
        // device code.
        return RemoteDataSource.getInstance().Apiservice()
                .logout("QFSLC_" + AppConstant.macAddress, System.currentTimeMillis() + "", AppConstant.hqhy_exteranlId, AppConstant.deviceCode)
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 版本更新
     *
     * @return
     */
    @Override
    public Observable<UpgradeData> requestUpgrade() {
        // The upgrade check sends the bare MAC address, without the prefix used by logout,
        // together with the combo code.
        return RemoteDataSource.getInstance().Apiservice()
                .deviceUpgrade(AppConstant.macAddress, AppConstant.comboCode)
                .map(new ServerResultFunc<UpgradeData>())
                .onErrorResumeNext(new HttpResultFunc<UpgradeData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
