package cn.melsaza.dalnotra.caiq.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import cn.melsaza.dalnotra.caiq.evnet.OnSearchHistoryCountEvent;

/**
 * Lays items out left to right and wraps to a new line when the row is full (the search history
 * chips). The list takes the height of its lines. With the line limit on, items past maxLine are
 * not shown, and the number shown is posted as OnSearchHistoryCountEvent so that the stored
 * history keeps only what fits.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private boolean limitLine = false;
    private int maxLine = Integer.MAX_VALUE;

    public FlowLayoutManager() {
    }

    /**
     * Turns the line limit on or off.
     */
    public void isLimitLine(boolean limitLine) {
        this.limitLine = limitLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount == 0 || state.isPreLayout()) {
            return;
        }
        int left = getPaddingLeft();
        // A width of 0 means unspecified: every item then gets a line of its own.
        int right = getWidth() > 0 ? getWidth() - getPaddingRight() : Integer.MAX_VALUE;
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        int line = 1;
        int laidOut = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (x + w > right && x > left) {
                line++;
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            if (limitLine && line > maxLine) {
                recycler.recycleView(child);
                break;
            }
            addView(child);
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
            laidOut++;
        }
        if (limitLine && laidOut < itemCount) {
            EventBus.getDefault().post(new OnSearchHistoryCountEvent(laidOut));
        }
    }
}
