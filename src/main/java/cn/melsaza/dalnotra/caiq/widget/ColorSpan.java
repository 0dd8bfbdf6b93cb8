/*
 * A text span that paints the characters it covers in one fixed color, set on the paint before
 * drawing.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class ColorSpan extends CharacterStyle {
    private int mTextColor;
    public ColorSpan(int textColor) {
        mTextColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(mTextColor);
    }
}
