/*
 * An RxJava map step that unwraps a SignBaseEntity: any retCode other than REQUEST_SUCCESS_CODE
 * becomes a ServerException built from retCode and retMsg.
 */
package cn.melsaza.dalnotra.caiq.http.func;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.http.bean.SignBaseEntity;
import cn.melsaza.dalnotra.caiq.http.exception.ServerException;

import io.reactivex.functions.Function;

public class SignServerResultFunc<T> implements Function<SignBaseEntity<T>, T> {
    @Override
    public T apply(SignBaseEntity<T> httpResponse) throws Exception {

        if (!AppConstant.REQUEST_SUCCESS_CODE.equals(httpResponse.retCode)) {
            throw new ServerException(httpResponse.retCode, httpResponse.retMsg);
        }
        // On success the payload comes from getRetInfo, not from retMsg.
        return httpResponse.getRetInfo();
    }
}
