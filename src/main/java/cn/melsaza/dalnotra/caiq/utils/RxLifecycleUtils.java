package cn.melsaza.dalnotra.caiq.utils;

import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Ties an Rx subscription to a lifecycle: use with Observable.as(...).
 */
public class RxLifecycleUtils {

    /**
     * The subscription is disposed at the lifecycle event that matches the one it was made in
     * (onCreate to onDestroy, onStart to onStop, onResume to onPause).
     */
    public static <T> AutoDisposeConverter<T> bindLifecycle(LifecycleOwner owner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }
}
