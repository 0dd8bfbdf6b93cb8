/*
 * Requests a page of the member's course orders by posting a JSON body built from stored codes and
 * the paging values, then maps the reply through BmsServerResultFunc.
 */
package cn.melsaza.dalnotra.caiq.mvp.model;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.MyCourse;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.BmsServerResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseModel;
import cn.melsaza.dalnotra.caiq.mvp.contract.MyCourseContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MyCourseModel extends BaseModel implements MyCourseContract.Model
{
    @Override
    public Observable<List<MyCourse>> request(int pageLimit, int pageNumber)
    {
        // For pageLimit 10 and pageNumber 1, the body holds memberCode and serviceComboCode, type
        // as the string "0", and pageNum 1 and pageLimit 10 as numbers.
        JSONObject json = new JSONObject();
        try
        {
            json.put("memberCode", AppConstant.hqhy_memberCode);
            json.put("serviceComboCode", AppConstant.comboCode);
            json.put("type", "0");
            json.put("pageNum", pageNumber);
            json.put("pageLimit", pageLimit);
        } catch (Exception e)
        {
            // If a put throws, the stack trace is printed and the request still goes out with only
            // the keys added before the failure.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());

        return RemoteDataSource.getInstance()
                .Apiservice()
                .getQueryCourseOrderInfo(body)
                .map(new BmsServerResultFunc<List<MyCourse>>())
                .onErrorResumeNext(new HttpResultFunc<List<MyCourse>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
