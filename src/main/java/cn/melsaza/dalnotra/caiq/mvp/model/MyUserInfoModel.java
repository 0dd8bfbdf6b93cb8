/*
 * Posts a caller-built JSON string to the student info endpoint and maps the reply through
 * ServerResultFunc, with errors sent to HttpResultFunc.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.MyUserInfoContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyUserInfoModel extends BaseModel implements MyUserInfoContract.Model
{
    @Override
    public Observable<String> requestUpUserInfo(String json)
    {
        // The string is sent as given with an application/json media type. Nothing here parses or
        // checks it, so malformed JSON reaches the server unchanged.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),json);
        return RemoteDataSource.getInstance()
                .Apiservice()
                .setStudentInfo(body)
                .map(new ServerResultFunc<String>())
                .onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
