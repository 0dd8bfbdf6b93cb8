package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;

/**
 * Share popup of the player screen. It is the same popup as SharePopupWindow (same layout,
 * buttons and ShareListener callbacks), shown by the player over its full-screen window.
 */
public class BigSharePopupWindow extends SharePopupWindow {

    public BigSharePopupWindow(Context mContext) {
        super(mContext);
    }
}
