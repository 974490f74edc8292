/*
 * Places every adapter view side by side in one row and moves them sideways as the finger drags.
 * The data observer and setAdapter raise dataChanged and request a layout. onLayout then rebuilds
 * all children from the adapter, measures each one and lines them up from the left edge, shifted
 * by scrollOffset. The gesture detector changes scrollOffset, bounded by the content width the
 * last layout computed, and turns a tap into an item click on the child under the finger.
 */
package com.lorroza;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views, scrolled sideways with a finger; a tap on one reaches the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Raised by setAdapter and by adapter changes; the next onLayout rebuilds all children and
     * lowers it.
     */
    private boolean dataChanged;
    /**
     * How far the row is shifted left, in pixels, kept between 0 and contentWidth minus the view
     * width.
     */
    private int scrollOffset;
    /**
     * Summed width of all children, set by each onLayout and used to bound scrolling.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector keep the gesture, so it can later
                // report scrolls and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the row follows the finger.
                // With content 900 wide in a 400 view, the offset stays in 0..500; when the
                // content is narrower than the view the upper bound is negative and max gives 0.
                scrollOffset = Math.max(0, Math.min(scrollOffset + (int) distanceX, contentWidth - getWidth()));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // The child index is the adapter position, because onLayout adds exactly
                        // one child per position, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // The new adapter must not be null, since the observer is registered on it directly; a new
        // adapter also scrolls back to the start.
        adapter.registerDataSetObserver(dataObserver);
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /** Every item is made once per data change; scrolling only moves them. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // Each child comes from getView with a null convertView, so views are rebuilt rather
            // than recycled.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
            dataChanged = false;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST);
        // Starting at minus the offset puts the children scrolled past the left edge partly or
        // wholly outside the view.
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // AT_MOST bounds each child by this view's size, and the child's own width and height
            // params then decide its measured size.
            child.measure(getChildMeasureSpec(widthSpec, 0, params.width), getChildMeasureSpec(heightSpec, 0, params.height));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // x has moved from -scrollOffset by the sum of the child widths, so adding the offset back
        // gives that sum: three children 300 wide give 900.
        contentWidth = x + scrollOffset;
    }
}
