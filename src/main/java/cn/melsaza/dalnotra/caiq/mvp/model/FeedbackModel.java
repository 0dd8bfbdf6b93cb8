/*
 * Sends a user's feedback text to the service. The text is packed into a SuggestionBodyData
 * together with member, agent, area, device, external id, version, combo, MAC and service group
 * values read from AppConstant. That bean is serialized with Gson and posted as a JSON body
 * alongside the member token. The result is unwrapped by ServerResultFunc, errors go to
 * HttpResultFunc, and the request runs on the IO scheduler with delivery on the main thread.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.SuggestionBodyData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.FeedbackContract;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackModel extends BaseModel implements FeedbackContract.Model {
    @Override
    public Observable<String> FeedBackData(String desc) {
        SuggestionBodyData data = new SuggestionBodyData();
        data.setMemberCode(AppConstant.hqhy_memberCode);
        data.setAgentVendorCode(AppConstant.agentCode);
        // The area code field is filled from AppConstant.cityCode.
        data.setAreaCode(AppConstant.cityCode);
        data.setDescription(desc);
        data.setDeviceCode(AppConstant.deviceCode);
        data.setExternalId(AppConstant.hqhy_exteranlId);
        data.setVersion(AppConstant.versionName);
        data.setServiceComboCode(AppConstant.comboCode);
        data.setMac(AppConstant.macAddress);
        data.setServiceGroupCode(AppConstant.serviceGroupCode);

        // Gson writes the bean's fields as JSON and, by default, leaves out any field whose value
        // is null, so an unset AppConstant value is absent from the body rather than sent as null.
        Gson gson = new Gson();
        String json = gson.toJson(data);
        // The content type declares JSON in UTF-8, matching the string Gson produced.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return RemoteDataSource.getInstance().Apiservice().feedBack(requestBody,AppConstant.hqhy_token)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
