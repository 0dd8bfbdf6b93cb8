/*
 * Reduces RxJava's Observer to two callbacks, onSuccess for each item and onFail for errors.
 */
package cn.melsaza.dalnotra.caiq.http.manager;

import cn.melsaza.dalnotra.caiq.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

public abstract class Observer<T> implements io.reactivex.Observer<T>{


    @Override
    public void onSubscribe(Disposable d) {

    }
    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // A throwable that is not already an ApiException is replaced by a fixed code and an
        // unknown-error message, and its cause is not passed on.
        onFail(e instanceof ApiException ? (ApiException) e : new ApiException("-sssss", "未知错误"));
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFail(ApiException e);


}
