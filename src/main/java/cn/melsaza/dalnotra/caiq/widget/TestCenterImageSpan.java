/*
 * An ImageSpan that draws its drawable centred vertically between the text's ascent and descent
 * rather than where the superclass would place it, nudged up by one unit.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class TestCenterImageSpan extends ImageSpan {

    public TestCenterImageSpan(Context context, int resourceId,
                           int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public TestCenterImageSpan(Context context,int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        //计算y方向的位移
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Take the midpoint of baseline+descent and baseline+ascent, subtract half the drawable
        // height, then subtract 1. With y=100, ascent=-30, descent=8 and bounds bottom 40:
        // (108+70)/2=89, then 89-20-1=68, so the image spans 68 to 108. Integer division drops any
        // half.
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2)-1;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
