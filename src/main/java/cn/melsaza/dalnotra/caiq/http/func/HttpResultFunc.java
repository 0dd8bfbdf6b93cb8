/*
 * Matches RxJava's onErrorResumeNext signature and swaps any upstream error for one that carries
 * the ApiException from ExceptionEngine.
 */
package cn.melsaza.dalnotra.caiq.http.func;

import cn.melsaza.dalnotra.caiq.http.exception.ExceptionEngine;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class HttpResultFunc<T> implements Function<Throwable, Observable<T>> {
    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        return Observable.error(ExceptionEngine.handleException(throwable));
    }
}
