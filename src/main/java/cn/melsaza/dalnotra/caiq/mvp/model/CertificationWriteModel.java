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
    public Observable<String> requestCertificationWrite(String username, int userIdCardType, String userIdCard, String catecoryid, String catecoryType, String categoryName, String userIdCardPic, int score, String singleid, String singleName,
                                                        String commonTime, String headPartUrl, String handleInHandPic) {
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();

        //头像
        if (!TextUtils.isEmpty(headPartUrl)) {
            File filePhoto = new File(headPartUrl);
            RequestBody phfileBody = RequestBody.create(MediaType.parse("image/png"), filePhoto);
            parts.add(MultipartBody.Part.createFormData("headIdCard", filePhoto.getName(), phfileBody));
        }

        //身份证
        if (!TextUtils.isEmpty(handleInHandPic)) {
            File filePhoto = new File(handleInHandPic);
            RequestBody phfileBody = RequestBody.create(MediaType.parse("image/png"), filePhoto);
            parts.add(MultipartBody.Part.createFormData("nationalIdCard", filePhoto.getName(), phfileBody));
        }

        parts.add(MultipartBody.Part.createFormData("memberCode", AppConstant.hqhy_memberCode));
        parts.add(MultipartBody.Part.createFormData("memberName", username));
        parts.add(MultipartBody.Part.createFormData("memberSex", userIdCardType + ""));
        parts.add(MultipartBody.Part.createFormData("idCardCode", userIdCard));
        parts.add(MultipartBody.Part.createFormData("examScore", score + ""));
        parts.add(MultipartBody.Part.createFormData("examCode", singleid));
        parts.add(MultipartBody.Part.createFormData("examName", singleName));
        parts.add(MultipartBody.Part.createFormData("examTime", commonTime));
        parts.add(MultipartBody.Part.createFormData("assetCode", catecoryid));
        parts.add(MultipartBody.Part.createFormData("assetName", categoryName));
        parts.add(MultipartBody.Part.createFormData("assetType", catecoryType));
        if (TextUtils.equals("2", catecoryType)) {//专辑
            parts.add(MultipartBody.Part.createFormData("seriesCode", catecoryid));
            parts.add(MultipartBody.Part.createFormData("seriesName", categoryName));
        }
        parts.add(MultipartBody.Part.createFormData("firstClassifiName", userIdCardPic));

        return RemoteDataSource.getInstance().Apiservice()
                .uploadCertificate(parts)
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
