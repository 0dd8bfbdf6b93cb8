/*
 * Uploads a certificate submission as one multipart request. The two optional image files and the
 * member, exam and asset fields each become a form part. The request goes through
 * uploadCertificate, maps with ServerResultFunc, and routes errors to HttpResultFunc. It runs on
 * the io scheduler and delivers on the Android main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import android.text.TextUtils;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.CertificationWriteContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CertificationWriteModel extends BaseModel implements CertificationWriteContract.Model {
    @Override
    public Observable<String> requestCertificationWrite(String memberName, int memberSex, String idCardCode, String assetCode, String assetType, String assetName, String firstClassifiName, int examScore, String examCode, String examName,
                                                        String submitTime, String frontImagePath, String backImagePath) {
        // Part order follows the order of adds: images first, then the text fields.
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();

        //头像
        if (!TextUtils.isEmpty(frontImagePath)) {
            // The okhttp file body reads the file content when the request is written, not here.
            File filePhoto = new File(frontImagePath);
            RequestBody phfileBody = RequestBody.create(MediaType.parse("image/png"), filePhoto);
            parts.add(MultipartBody.Part.createFormData("headIdCard", filePhoto.getName(), phfileBody));
        }

        //身份证
        if (!TextUtils.isEmpty(backImagePath)) {
            File filePhoto = new File(backImagePath);
            RequestBody phfileBody = RequestBody.create(MediaType.parse("image/png"), filePhoto);
            parts.add(MultipartBody.Part.createFormData("nationalIdCard", filePhoto.getName(), phfileBody));
        }

        // The member code comes from AppConstant, not from the caller.
        parts.add(MultipartBody.Part.createFormData("memberCode", AppConstant.hqhy_memberCode));
        parts.add(MultipartBody.Part.createFormData("memberName", memberName));
        // Numeric fields are sent as their decimal text, so 1 becomes "1".
        parts.add(MultipartBody.Part.createFormData("memberSex", memberSex + ""));
        parts.add(MultipartBody.Part.createFormData("idCardCode", idCardCode));
        parts.add(MultipartBody.Part.createFormData("examScore", examScore + ""));
        parts.add(MultipartBody.Part.createFormData("examCode", examCode));
        parts.add(MultipartBody.Part.createFormData("examName", examName));
        parts.add(MultipartBody.Part.createFormData("examTime", submitTime));
        parts.add(MultipartBody.Part.createFormData("assetCode", assetCode));
        parts.add(MultipartBody.Part.createFormData("assetName", assetName));
        parts.add(MultipartBody.Part.createFormData("assetType", assetType));
        // For asset type "2", the asset code and name are sent again as the series fields.
        if (TextUtils.equals("2", assetType)) {//专辑
            parts.add(MultipartBody.Part.createFormData("seriesCode", assetCode));
            parts.add(MultipartBody.Part.createFormData("seriesName", assetName));
        }
        parts.add(MultipartBody.Part.createFormData("firstClassifiName", firstClassifiName));

        // onErrorResumeNext swaps any upstream error for the Observable from HttpResultFunc.
        return RemoteDataSource.getInstance().Apiservice()
                .uploadCertificate(parts)
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
