/*
 * Shows a vertical picker whose row height and width come from measuring one blank item from the
 * adapter, and which asks for five rows of height. onDraw paints the current item and up to three
 * neighbours on each side, shifted by scrollingOffset; all rows but the middle one are drawn
 * faded. A drag that passes the touch slop runs through doScroll on each move and finishScrolling
 * on release, while a tap selects the row under the finger. Every change of currentItem goes
 * through setCurrentItem, which clamps the index and notifies the changing listeners; the data
 * observer re-clamps whenever the adapter reports a change.
 */
package com.dalvalio.golfcaddy.WheelViews;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalvalio.golfcaddy.WheelAdapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker: shows the adapter's items around the current one, which sits between two
 * lines in the middle; the others are drawn faded. Dragging moves the current item, tapping an
 * item makes it current.
 */
public class WheelView extends View {
    /**
     * Sets the measured height at five rows; onDraw also paints one row past each edge, so rows
     * sliding in during a drag are already there.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int itemHeight = 0;
    /**
     * Pixels the rows are shifted from rest during a drag; doScroll keeps it strictly within one
     * item height of zero and sets it to 0 at either end of the list.
     */
    private int scrollingOffset = 0;
    /**
     * Recycled item views, one per drawn slot: the row at offset i from the current item uses slot
     * i + 3, and the view is handed back to the adapter as its cachedView.
     */
    private View[] itemViews = new View[VISIBLE_ITEMS + 2];
    /**
     * The adapter's blank item, measured with no constraints to fix both the row height and the
     * wanted width.
     */
    private View emptyItem;

    /**
     * True from the first move past touchSlop until the finger lifts or the gesture is cancelled;
     * while it is false, a lift counts as a tap.
     */
    private boolean isScrolling;
    private float downY;
    /**
     * The last finger position already applied to scrollingOffset, while downY stays at the
     * position where the finger went down.
     */
    private float lastY;
    private final int touchSlop;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    /**
     * Re-clamps the current item after the adapter's count changes: with item 30 current and the
     * count dropping from 31 to 28, setCurrentItem moves it to 27 and tells the listeners 30 to
     * 27.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(currentItem);
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.parseColor("#00aa4e"));
        // Converts a 2 dp line width into pixels using the screen density.
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The adapter must not be null, since it is registered right away. The old adapter is
     * unregistered so it no longer drives this view, and the cached views and row height are
     * cleared because the new adapter's items may differ.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        viewAdapter.registerDataSetObserver(dataObserver);
        itemViews = new View[VISIBLE_ITEMS + 2];
        emptyItem = null;
        itemHeight = 0;
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item (kept inside the adapter's range) and tells the changing listeners.
     */
    public void setCurrentItem(int index) {
        // With no adapter or an empty one, min gives -1 and max lifts it to 0, so the index stays
        // 0; with 12 items, index 12 becomes 11. Listeners are only called on a real change, and
        // before the redraw.
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * Measured lazily and kept until setViewAdapter resets it; the result stays 0 while there is
     * no adapter, and callers treat 0 as nothing to show or touch.
     */
    private int getItemHeight() {
        if (itemHeight == 0 && viewAdapter != null) {
            emptyItem = viewAdapter.getEmptyItem(emptyItem, null);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            emptyItem.measure(unspecified, unspecified);
            itemHeight = emptyItem.getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the blank item's natural width, never below the suggested minimum; resolveSize
        // then lets the parent's specs cap or replace both sizes.
        int width = getItemHeight() > 0 ? emptyItem.getMeasuredWidth() : 0;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        if (h == 0 || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Y of the middle row, so the current item is centred between the two lines: a height of
        // 250 with h = 50 gives top = 100, and row i is drawn at 100 + i * 50 + scrollingOffset.
        int top = (getHeight() - h) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= viewAdapter.getItemsCount()) {
                continue;
            }
            // The adapter may reuse the slot's view; it is measured and laid out again at full
            // width and exactly one row high on every draw.
            View item = viewAdapter.getItem(index, itemViews[i + half], null);
            itemViews[i + half] = item;
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), h);
            // restoreToCount pops both the translation and the faded layer, if one was added, so
            // each row starts again from the untouched canvas.
            int saveCount = canvas.save();
            canvas.translate(0, top + i * h + scrollingOffset);
            if (i != 0) {
                // The layer alpha is 90 out of 255, which fades every row except the middle one.
                canvas.saveLayerAlpha(0, 0, getWidth(), h, 90);
            }
            item.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero row height means there is no adapter or nothing to measure; returning false lets
        // the touch go to other views.
        if (!isEnabled() || getItemHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag once the finger
                    // is down on the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    isScrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (isScrolling) {
                    // Only the whole-pixel part is applied, and lastY advances by that same
                    // amount, so fractions carry over into the next move instead of being lost.
                    int dy = (int) (event.getY() - lastY);
                    lastY += dy;
                    doScroll(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrolling) {
                    finishScrolling();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Counts rows from the view's centre and rounds: with a height of 250 and a
                    // row of 50, a tap at y = 190 gives (190 - 125) / 50 = 1.3, which rounds to
                    // the next item. Taps outside the list are ignored, and click listeners run
                    // before the selection changes.
                    int index = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                        setCurrentItem(index);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Moves the items by dy pixels; each whole item height passed moves the current item by one.
     * Finger down (dy > 0) brings the earlier items into the middle.
     */
    private void doScroll(int dy) {
        // Example with a row of 50 and item 5 current: dy = 120 gives steps 2, index 3 and an
        // offset of 20. Integer division truncates toward zero, so an offset of -70 gives steps
        // -1, index 6 and an offset of -20.
        scrollingOffset += dy;
        int steps = scrollingOffset / itemHeight;
        int index = Math.max(0, Math.min(currentItem - steps, viewAdapter.getItemsCount() - 1));
        scrollingOffset -= (currentItem - index) * itemHeight;
        // At the first item a further downward drag, and at the last item a further upward one,
        // has nothing left to show, so the offset is dropped there.
        if ((index == 0 && scrollingOffset > 0) || (index == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        setCurrentItem(index);
        invalidate();
    }

    private void finishScrolling() {
        isScrolling = false;
        // Snaps to the nearest row: with a row of 50, a leftover offset of 30 moves one more item
        // in the drag's direction, while 20 leaves the current item as it is. Scroll listeners
        // hear the end only after the final item is set.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            setCurrentItem(currentItem - Integer.signum(scrollingOffset));
        }
        scrollingOffset = 0;
        invalidate();
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
