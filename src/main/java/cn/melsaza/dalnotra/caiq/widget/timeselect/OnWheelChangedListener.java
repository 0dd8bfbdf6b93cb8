package cn.melsaza.dalnotra.caiq.widget.timeselect;

/**
 * Called whenever the current item of a WheelView changes, also while it scrolls.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
