package cn.melsaza.dalnotra.caiq.widget.timeselect;

/**
 * Start and end of a WheelView scroll (drag, fling and the final snap to an item).
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
