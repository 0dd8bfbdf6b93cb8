/*
 * Unwraps a BaseEntity in an RxJava map step and sends retMsg downstream as the payload.
 */
package cn.melsaza.dalnotra.caiq.http.func;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.http.bean.BaseEntity;
import cn.melsaza.dalnotra.caiq.http.exception.ServerException;

import io.reactivex.functions.Function;

/**
 * 服务器返回数据的response封装结果处理
 */
public class ServerResultFunc<T> implements Function<BaseEntity<T>, T> {

    @Override
    public T apply(BaseEntity<T> httpResponse) throws Exception {

        // Failure text comes from error, since retMsg here is the typed payload, and a null
        // retCode also counts as failure.
        if (!AppConstant.REQUEST_SUCCESS_CODE.equals(httpResponse.retCode)) {
            throw new ServerException(httpResponse.retCode, httpResponse.error);
        }
        return httpResponse.retMsg;
    }
}
