/*
 * Draws a full background ring and a progress arc over it, using one shared stroke width.
 * setProgress stores a clamped value and calls invalidate, so onDraw runs again. onDraw recomputes
 * square bounds from the current size and padding on every pass.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.melsaza.dalnotra.caiq.R;

/**
 * Ring showing the share of answered questions in the exam dialog. setProgress takes 0-100; the
 * arc starts at the top and runs clockwise.
 */
public class TestingCircleProgressView extends View {

    private Paint bgPaint;
    private Paint progressPaint;
    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private RectF oval = new RectF();
    private int progress = 0;

    public TestingCircleProgressView(Context context) {
        this(context, null);
    }

    public TestingCircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestingCircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4dp converted to pixels, e.g. 8px at density 2; both paints use it so the two arcs line
        // up exactly.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(ContextCompat.getColor(context, R.color.widgets_progress_ring_bg));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Only the progress arc has round caps, so its ends look rounded over the plain background
        // ring.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.widgets_progress_ring));
    }

    /**
     * Values outside 0-100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = progressPaint.getStrokeWidth() / 2;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The ring fits the smaller content side and is centred on the other, e.g. 100x80 content
        // gives size 80 with 10px added on the left.
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2 + half;
        float top = getPaddingTop() + (height - size) / 2 + half;
        // The bounds are inset by half the stroke on each side so the stroke stays inside the
        // square; with an 8px stroke and size 80, the oval is 72 wide.
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // Nothing is drawn at 0. A start of -90 degrees is the top of the circle, and 25 gives a
        // 90-degree sweep.
        if (progress > 0) {
            canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
        }
    }
}
