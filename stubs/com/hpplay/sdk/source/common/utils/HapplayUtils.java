/*
 * Stand-in for the casting SDK's HapplayUtils (com.hpplay.sdk.source.common.utils), which is not
 * available here. Only the method the app calls.
 */
package com.hpplay.sdk.source.common.utils;

import android.content.Context;

public final class HapplayUtils {

    private HapplayUtils() {
    }

    /** The running application, as the framework's ActivityThread knows it; null if none. */
    public static Context getApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
