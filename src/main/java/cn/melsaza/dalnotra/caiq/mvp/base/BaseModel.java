/*
 * Default IModel whose requestReportInfo only logs the call and returns null.
 */
package cn.melsaza.dalnotra.caiq.mvp.base;

import android.util.Log;

import io.reactivex.Observable;

public class BaseModel implements IModel {
    @Override
    public Observable<String> requestReportInfo() {
        Log.e("BaseModel ","requestReportInfo");
        return null;
    }
}
