/*
 * Stand-in for Umeng's analytics MobclickAgent (com.umeng.analytics). The served library
 * (com.umeng.umsdk:common) cannot be loaded on this JVM: its classes have no stack map frames and
 * fail verification. Only the three methods the app calls. It times each page visit and writes the
 * visit to the log; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** Start time of each page that is showing, by page name. */
    private static final Map<String, Long> resumedAt = new HashMap<>();

    /** A page (the context's class) came to the front. */
    public static synchronized void onResume(Context context) {
        resumedAt.put(context.getClass().getName(), SystemClock.elapsedRealtime());
    }

    /** The page left the front: the visit ends. */
    public static synchronized void onPause(Context context) {
        String page = context.getClass().getName();
        Long start = resumedAt.remove(page);
        if (start != null) {
            Log.i(TAG, "page " + page + " shown for " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    /** The app is about to kill its process: every open visit ends now. */
    public static synchronized void onKillProcess(Context context) {
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<String, Long> visit : resumedAt.entrySet()) {
            Log.i(TAG, "page " + visit.getKey() + " shown for " + (now - visit.getValue()) + " ms (process ends)");
        }
        resumedAt.clear();
    }
}
