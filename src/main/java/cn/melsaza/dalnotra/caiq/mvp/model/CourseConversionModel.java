/*
 * Covers two card-key calls: activating with a card key, and checking a card key. Each hashes the
 * card key with a fixed prefix into an activation code and adds a sign. Each maps the reply with
 * ServerResultFunc, routes errors to HttpResultFunc, and runs on the io scheduler with delivery on
 * the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.ActivateData;
import cn.melsaza.dalnotra.caiq.entity.VerificationData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.CourseConversionContract;
import cn.melsaza.dalnotra.caiq.utils.MD5Util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CourseConversionModel extends BaseModel implements CourseConversionContract.Model {
    @Override
    public Observable<List<ActivateData>> requestActivate(String cardKey, String commodityCode, String policyCode) {

        String activateCode = "";
        String sign = "";
        try {
            // The activation code and sign are built exactly as in requestVerification's code step
            // and the card-key select model. If hashing throws, the trace is printed and the
            // initial values are sent.
            activateCode = MD5Util.md5("dalnotra_card" + cardKey, "UTF-8");
            sign = MD5Util.md5(AppConstant.hqhy_memberCode + AppConstant.comboCode + AppConstant.serviceGroupCode + commodityCode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return RemoteDataSource.getInstance().Apiservice()
                .getActivate("", activateCode, AppConstant.hqhy_memberCode, AppConstant.comboCode, AppConstant.serviceGroupCode, commodityCode, policyCode, sign)
                .map(new ServerResultFunc<List<ActivateData>>())
                .onErrorResumeNext(new HttpResultFunc<List<ActivateData>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<VerificationData> requestVerification(String cardKey) {

        String activateCode = "";
        String sign = "";
        try {
            // This sign covers only the combo code, unlike the activation sign, which also
            // includes the member, service group and commodity codes.
            activateCode = MD5Util.md5("dalnotra_card" + cardKey, "UTF-8");
            sign = MD5Util.md5(AppConstant.comboCode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the activation code, combo code and sign go to getVerification; no member or
        // commodity codes are sent.
        return RemoteDataSource.getInstance().Apiservice()
                .getVerification("", activateCode, AppConstant.comboCode, sign)
                .map(new ServerResultFunc<VerificationData>())
                .onErrorResumeNext(new HttpResultFunc<VerificationData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
