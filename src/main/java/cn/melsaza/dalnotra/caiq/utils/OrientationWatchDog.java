/*
 * Turns raw rotation angles from an OrientationEventListener into landscape and portrait
 * callbacks. It remembers the last classified state so each callback can say whether it marks a
 * change. startWatch() builds the sensor listener once and enables it, and stopWatch() disables
 * it. destroy() also drops the listener, so a later startWatch() builds a new one. Angles that
 * fall in neither band leave the state and callbacks untouched.
 */
package cn.melsaza.dalnotra.caiq.utils;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationWatchDog{

    private static final String TAG = OrientationWatchDog.class.getSimpleName();
    private OrientationEventListener mLandOrientationListener;
    private Context mContext;

    private OnOrientationListener mOrientationListener;
    /**
     * Starts as portrait, so the first landscape reading reports a change (true).
     */
    private Orientation mLastOrientation = Orientation.Port;

    private enum Orientation {
        Port, Land
    }

    public OrientationWatchDog(Context context) {
        // Keeps the application context rather than the context passed in, so the listener holds
        // no reference to the caller's component.
        mContext = context.getApplicationContext();
    }

    //开始监听横屏事件
    public void startWatch() {
        LogUtil.e(TAG,"startWatch");
        if (mLandOrientationListener == null) {
            // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
            mLandOrientationListener = new OrientationEventListener(mContext, 3) {
                @Override
                public void onOrientationChanged(int orientation) {                 //可根据监控中重力横纵向变化来判定横竖屏
                    boolean isPortrait;
                    // Portrait means below 10 or above 350 degrees, or 171 to 189 degrees. For
                    // example, 5 and 175 are portrait and 200 is not. The unknown value -1 also
                    // counts as portrait, since it is below 10.
                    isPortrait = !((orientation >= 10 && orientation <= 350) && (orientation >= 190 || orientation <= 170));
                    boolean isLandScape;
                    // Landscape means strictly 81 to 99 or 261 to 279 degrees. Angles such as 45
                    // match neither band.
                    isLandScape = (orientation < 100 && orientation > 80) || (orientation < 280 && orientation > 260);
                    if (isLandScape) {
                        if (mOrientationListener != null) {
                            // True only when the previous state was portrait. Repeated readings
                            // within the same band pass false.
                            mOrientationListener.changedToLandScape(mLastOrientation == Orientation.Port);
                        }
                        mLastOrientation = Orientation.Land;
                    } else if (isPortrait) {
                        if (mOrientationListener != null) {
                            mOrientationListener.changedToPortrait(mLastOrientation == Orientation.Land);
                        }
                        mLastOrientation = Orientation.Port;
                    }
                }
            };
        }
        mLandOrientationListener.enable();
    }

    //取消横屏监听
    public void stopWatch() {
        if (mLandOrientationListener != null) {
            mLandOrientationListener.disable();
        }
    }

    //销毁
    public void destroy() {
        stopWatch();
        mLandOrientationListener = null;
    }

    public void setOnOrientationListener(OnOrientationListener orientationListener) {
        mOrientationListener = orientationListener;
    }

    public interface OnOrientationListener {
        void changedToLandScape(boolean isLandFirst);

        void changedToPortrait(boolean isPortFirst);
    }

}
