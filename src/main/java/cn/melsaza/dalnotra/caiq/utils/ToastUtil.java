/*
 * Shows one custom-layout short toast at a time. Each show call cancels the previous toast,
 * inflates toast_normal with the message, and places it at the top, centre or bottom. It always
 * uses the application context from DalnotraApp. The instance is a double-checked lazy singleton,
 * so the remembered toast is shared by all callers.
 */
package cn.melsaza.dalnotra.caiq.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.DalnotraApp;

/**
 * 弹出吐司
 */
public class ToastUtil {

    private static volatile ToastUtil instance;
    /**
     * The most recently shown toast, kept so the next call can cancel it.
     */
    private Toast toast;

    public static ToastUtil getInstance() {
        if (instance == null) {
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        return instance;
    }

    public void showTopToast(String msg) {
        // Offset 300 moves the toast 300 pixels down from the top edge. The bottom variant moves
        // it up by the same amount, and the middle variant uses 0.
        showToast(msg, Gravity.TOP, 300);
    }

    public void showMiddleToast(String msg) {
        showToast(msg, Gravity.CENTER, 0);
    }

    public void showBottomToast(String msg) {
        showToast(msg, Gravity.BOTTOM, 300);
    }

    private void showToast(String msg, int gravity, int yOffset) {
        if (toast != null) {
            // Cancelling first makes rapid calls replace the visible message instead of queueing
            // behind it.
            toast.cancel();
        }
        toast = new Toast(DalnotraApp.getMyApplication());
        View layout = View.inflate(DalnotraApp.getMyApplication(), R.layout.toast_normal, null);
        TextView toastTv = (TextView) layout.findViewById(R.id.toast_tv);
        toastTv.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }

}
