package cn.melsaza.dalnotra.caiq.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 * <p>
 * One window shared by every caller: a click within {@link #INTERVAL} ms of the previous one
 * counts as a repeat.
 */
public class DoubleClickUtil {

    private static final long INTERVAL = 500;

    private static volatile DoubleClickUtil instance;

    private long lastClickTime = -INTERVAL;

    public static DoubleClickUtil getInstance() {
        if (instance == null) {
            synchronized (DoubleClickUtil.class) {
                if (instance == null) {
                    instance = new DoubleClickUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Records this click and tells whether it came too soon after the previous one.
     */
    public synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean isDouble = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return isDouble;
    }
}
