/*
 * Draws a scrolling picker column: the adapter's item views are stacked in a private vertical
 * LinearLayout, which onDraw shifts so the current item's centre meets the view's centre, moved
 * further by scrollingOffset. Touch input goes through a GestureDetector. Drags call doScroll
 * directly, while flings and taps start the Scroller, and scrollRunnable feeds its progress into
 * doScroll on each animation frame. While scrolling, doScroll is where the current item changes:
 * it hands scrollingOffset over to a neighbour once the offset passes half the gap, and fires the
 * changing listeners at each step. When a drag or animation ends, justify animates the leftover
 * offset to zero before finishScrolling tells the scrolling listeners.
 */
package cn.melsaza.dalnotra.caiq.widget.timeselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.melsaza.dalnotra.caiq.R;

/**
 * A vertical wheel picker. The items come from an AbstractWheelTextAdapter; the current item sits
 * in the middle between two lines, with visibleItems rows shown. It scrolls by dragging and
 * flinging, snaps to the nearest item when it stops, and a tap on another row turns the wheel to
 * it. Changing listeners hear every change of the current item, scrolling listeners the start and
 * end of each scroll.
 */
public class WheelView extends View {

    /**
     * Row count used for the wrapped height when setVisibleItems is never called; with items 40 px
     * tall the wrapped height is 200 px plus padding.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Length in ms of the snap-back in justify and of the tap animation in scrollToItem; flings
     * use the Scroller's own duration.
     */
    private static final int SCROLL_DURATION = 400;

    private AbstractWheelTextAdapter viewAdapter;
    /**
     * Index of the centred item; setViewAdapter clamps it into the item range and doScroll keeps
     * it inside that range.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;

    // The item views, laid out one under the other; the view draws the part that is visible.
    private LinearLayout itemsLayout;
    /**
     * Height of the tallest measured child, set by measureItems; while it is zero, getItemHeight
     * falls back on an even split of the view height.
     */
    private int itemHeight = 0;
    // How far (px) the content has moved up from the current item being centred.
    private int scrollingOffset = 0;

    /**
     * True between startScrolling and finishScrolling, so scrolling listeners hear one start and
     * one finish per scroll, and onTouchEvent can tell a tap from the end of a drag.
     */
    private boolean isScrollingPerformed = false;
    /**
     * Marks that scrollRunnable is playing the snap-back rather than a fling or item scroll, so
     * that when it ends it finishes the scroll instead of justifying again.
     */
    private boolean justifying = false;
    /**
     * Scroller position already passed to doScroll; each frame applies only the difference, so it
     * is reset to zero whenever a new Scroller run starts at 0.
     */
    private int lastScrollY;
    // Fraction of a pixel left over from drag events.
    private float dragRemainder;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private Paint linePaint;

    /**
     * Both listener lists are iterated over a copy, so a callback may add listeners without
     * disturbing the loop in progress.
     */
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    private void initData(Context context) {
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, R.color.widgets_wheel_line));
        // Line is at least 1 px thick, and one density-independent pixel on denser screens.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * Builds one view per item. The current item is kept if the new adapter has it, else clamped.
     */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        // Ends any running animation first so it cannot keep applying offsets to the old items.
        stopScrolling();
        this.viewAdapter = viewAdapter;
        itemsLayout.removeAllViews();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        for (int i = 0; i < count; i++) {
            // Views the adapter returns as null are skipped, so getItemsCount counts only the
            // added views, which can be fewer than the adapter's count.
            View view = viewAdapter.getItem(i, null, itemsLayout);
            if (view != null) {
                itemsLayout.addView(view);
            }
        }
        // For example, current item 7 with a new adapter of 5 items becomes 4; this clamp does not
        // notify changing listeners.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index at once (no animation). Indexes outside the items are ignored.
     */
    public void setCurrentItem(int index) {
        if (getItemsCount() == 0 || index < 0 || index >= getItemsCount()) {
            return;
        }
        stopScrolling();
        scrollingOffset = 0;
        // Changing listeners fire only when the index really differs from the current item.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return itemsLayout.getChildCount();
    }

    // ---------------------------------------------------------------- measure, layout, draw

    private void measureItems(int widthSpec) {
        // Children get the given width but an unlimited height, so each reports its natural
        // height.
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int max = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            max = Math.max(max, itemsLayout.getChildAt(i).getMeasuredHeight());
        }
        itemHeight = max;
    }

    private void layoutItems() {
        // Items span the width inside the padding; the layout's height comes out as the sum of the
        // item heights.
        int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        measureItems(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        // With no width limit the items choose their own width, which then sets the view's width
        // below.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            measureItems(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            measureItems(MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - hPadding),
                    widthMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
        }

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = Math.max(itemsLayout.getMeasuredWidth() + hPadding, getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Wrapped height fits visibleItems rows of the tallest item: 40 px items and 5 rows
            // give 200 px plus the vertical padding.
            height = Math.max(itemHeight * visibleItems + vPadding, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Child tops set here are what getItemCenter and getDistance read.
        layoutItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        // Item text sizes change as the wheel turns; lay the items out again when one asked.
        if (itemsLayout.isLayoutRequested() || itemsLayout.getWidth() != getWidth() - getPaddingLeft() - getPaddingRight()) {
            layoutItems();
        }
        int centerY = getCenterY();
        // Shifts the stack so the current item's centre lands on centerY, then up by
        // scrollingOffset. With centerY 100 and 40 px rows, item 3 (centre 140) gives top -40 when
        // there is no offset.
        int top = centerY - getItemCenter(currentItem) - scrollingOffset;

        canvas.save();
        // Clipped to the padded area so that rows outside it do not draw over the padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        itemsLayout.draw(canvas);
        canvas.restore();

        // Lines above and below the current row.
        int half = getItemHeight() / 2;
        canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, linePaint);
    }

    private int getCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Fallback before items are measured: a 200 px inner height and 5 visible items give 40.
        // It is at least 1 so callers never divide by zero.
        return Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, visibleItems));
    }

    private int getItemCenter(int index) {
        View child = itemsLayout.getChildAt(index);
        return child.getTop() + child.getHeight() / 2;
    }

    /**
     * Pixels between the centres of two items (positive when to is below from).
     */
    private int getDistance(int from, int to) {
        int distance = getItemCenter(to) - getItemCenter(from);
        if (distance == 0) {
            // Not laid out yet.
            distance = getItemHeight() * (to - from);
        }
        return distance;
    }

    // ---------------------------------------------------------------- scrolling

    /**
     * Moves the content up by delta px (down when negative). The current item follows once the
     * content passes half way to a neighbour; the wheel does not move past its first or last item.
     *
     * @return false when it stopped at the first or last item
     */
    private boolean doScroll(int delta) {
        scrollingOffset += delta;
        int count = getItemsCount();
        boolean moved = true;
        // Worked example with 40 px rows, offset 0 and delta 25: 25 passes half the gap (20), so
        // the current item goes up by one and the offset becomes -15. Since 15 is within half of
        // the previous gap, the loop ends. Large deltas step over several items in one call.
        while (true) {
            if (scrollingOffset > 0 && currentItem < count - 1
                    && scrollingOffset > getDistance(currentItem, currentItem + 1) / 2) {
                scrollingOffset -= getDistance(currentItem, currentItem + 1);
                int old = currentItem;
                currentItem++;
                notifyChangingListeners(old, currentItem);
            } else if (scrollingOffset < 0 && currentItem > 0
                    && -scrollingOffset > getDistance(currentItem - 1, currentItem) / 2) {
                scrollingOffset += getDistance(currentItem - 1, currentItem);
                int old = currentItem;
                currentItem--;
                notifyChangingListeners(old, currentItem);
            } else {
                break;
            }
        }
        // At either end the content may not be pulled past the outer item: the offset is dropped,
        // and false tells a fling or animation to stop.
        if ((currentItem == 0 && scrollingOffset < 0) || (currentItem == count - 1 && scrollingOffset > 0)) {
            scrollingOffset = 0;
            moved = false;
        }
        invalidate();
        return moved;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void stopScrolling() {
        // The order is stop the Scroller, drop the queued frame, then notify, so no frame can run
        // doScroll after listeners heard the finish.
        scroller.forceFinished(true);
        removeCallbacks(scrollRunnable);
        justifying = false;
        finishScrolling();
    }

    /**
     * Snaps the current item back to the centre, then ends the scroll.
     */
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            justifying = true;
            // Animates the scroll position by -scrollingOffset, so doScroll brings the offset back
            // to zero. Because the offset is within half a gap, the current item does not change
            // on the way.
            scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
            postOnAnimation(scrollRunnable);
        } else {
            justifying = false;
            finishScrolling();
        }
    }

    /**
     * Turns the wheel to item index with an animation.
     */
    private void scrollToItem(int index) {
        // Distance is counted from where the content sits now: two rows of 40 px down with 10 px
        // already scrolled gives 70, after which doScroll leaves index current with the offset
        // near zero.
        int distance = getDistance(currentItem, index) - scrollingOffset;
        if (distance == 0) {
            justify();
            return;
        }
        startScrolling();
        lastScrollY = 0;
        justifying = false;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        postOnAnimation(scrollRunnable);
    }

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the Scroller has reached its end; the
            // position it reports is still applied below.
            boolean running = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            boolean moved = true;
            if (delta != 0) {
                moved = doScroll(delta);
            }
            // Keeps posting frames while the Scroller runs and doScroll did not hit an end.
            if (running && moved && !scroller.isFinished()) {
                postOnAnimation(this);
            } else {
                scroller.forceFinished(true);
                // A fling or item scroll is followed by a snap-back. A finished snap-back zeroes
                // any pixel left from rounding and ends the scroll.
                if (!justifying) {
                    justify();
                } else {
                    justifying = false;
                    scrollingOffset = 0;
                    finishScrolling();
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when disabled or empty, so the gesture is consumed and not passed on.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A touch stops a running animation where it is. isScrollingPerformed stays set, so
            // releasing without moving snaps the wheel instead of being taken as a tap.
            scroller.forceFinished(true);
            removeCallbacks(scrollRunnable);
            justifying = false;
        }
        gestureDetector.onTouchEvent(event);
        // A fling started by the detector keeps the scroller running; otherwise snap now.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            if (action == MotionEvent.ACTION_UP && !isScrollingPerformed) {
                // Counts rows between the centre and the tap: with the centre at 100, 40 px rows
                // and a tap at y 185, round(2.125) = 2, so the target is two items below the
                // current one, clamped to the list.
                int items = Math.round((event.getY() - getCenterY()) / (float) getItemHeight());
                int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + items));
                if (target != currentItem) {
                    scrollToItem(target);
                } else {
                    justify();
                }
            } else {
                justify();
            }
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Drops fractions left over from an earlier drag.
            dragRemainder = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is positive when the finger moves up, which moves the content toward later
            // items. Fractions add up: 0.6 twice gives 1 px now, with 0.2 kept.
            dragRemainder += distanceY;
            int delta = (int) dragRemainder;
            dragRemainder -= delta;
            if (delta != 0) {
                doScroll(delta);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            justifying = false;
            // Velocity is negated so that an upward fling scrolls to later items. The bounds are
            // wide enough that only doScroll's edge check cuts a fling short.
            scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            postOnAnimation(scrollRunnable);
            return true;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops animation callbacks and ends any scroll on detaching, so listeners get their
        // finish and no frame runs afterwards.
        stopScrolling();
        scrollingOffset = 0;
    }
}
