/*
 * A Scroller whose scrolls always last a fixed duration: 1000 ms, unless a constructor sets
 * another value.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时长的Scroller
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Duration in milliseconds used for every scroll.
     */
    private int mDuration = 1000;


    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, int duration) {
        super(context);
        mDuration = duration;
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        mDuration = duration;
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel, int duration) {
        super(context, interpolator, flywheel);
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Both overloads pass mDuration. With the default, a caller asking for 250 ms still gets
        // 1000 ms.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored in favour of mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
