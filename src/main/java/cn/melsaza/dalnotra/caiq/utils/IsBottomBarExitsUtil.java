package cn.melsaza.dalnotra.caiq.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import cn.melsaza.dalnotra.caiq.listener.OnNavigationStateListener;

/**
 * 判断底部虚拟导航栏是否显示
 */
public class IsBottomBarExitsUtil {

    /**
     * Reports through the listener whether the navigation bar is shown and its height in px. The
     * answer comes when the window insets are (re)applied, so it may arrive after this returns.
     */
    public static void isNavigationBarExist(Activity activity, final OnNavigationStateListener listener) {
        final int barHeight = getNavigationBarHeight(activity);
        View decorView = activity.getWindow().getDecorView();
        decorView.setOnApplyWindowInsetsListener((v, insets) -> {
            boolean shown;
            int height;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                shown = insets.isVisible(WindowInsets.Type.navigationBars());
                height = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            } else {
                height = insets.getStableInsetBottom();
                shown = height > 0;
            }
            listener.onNavigationState(shown, height > 0 ? height : barHeight);
            return v.onApplyWindowInsets(insets);
        });
        decorView.requestApplyInsets();
    }

    /**
     * Height the system gives the navigation bar, 0 if it has none.
     */
    private static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
