package cn.melsaza.dalnotra.caiq.http.func;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.http.bean.BmsBaseEntity;
import cn.melsaza.dalnotra.caiq.http.exception.ServerException;

import io.reactivex.functions.Function;

/**
 * Its code and message come from retCode and retMsg, and the payload comes from getRetInfo.
 */
public class BmsServerResultFunc<T> implements Function<BmsBaseEntity<T>, T> {
    @Override
    public T apply(BmsBaseEntity<T> httpResponse) throws Exception {

        // equals is called on the constant, so a null retCode counts as a failure and raises no
        // NullPointerException.
        if (!AppConstant.REQUEST_SUCCESS_CODE.equals(httpResponse.retCode)) {
            throw new ServerException(httpResponse.retCode, httpResponse.retMsg);
        }
        return httpResponse.getRetInfo();
    }
}
