/*
 * Lays out every adapter item view in one row, each at its natural width, shifted left by a scroll
 * offset that drags change. setAdapter registers an observer, so any data change rebuilds all
 * children through reset, which also scrolls back to the start. A gesture detector, fed each event
 * from dispatchTouchEvent, turns drags into a new offset and a relayout, and turns taps into item
 * clicks by hit-testing the children. onLayout records the total content width that onScroll needs
 * to clamp the offset, so scrolling is only bounded after the first layout.
 */
package com.sysazo.hotscalp.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of adapter item views laid out left to right, scrolled by dragging. A tap on an item goes
 * to the OnItemClickListener. All item views are kept (the lists shown here are short).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter = null;
    /**
     * Pixels the row is scrolled to the left; onScroll keeps it between 0 and mTotalWidth -
     * getWidth(), and reset sets it back to 0.
     */
    private int mOffset = 0;
    /**
     * Unscrolled width of all children plus both paddings, set by onLayout; for example, no
     * padding and three items of 100 px give 300.
     */
    private int mTotalWidth = 0;
    private GestureDetector mGesture;

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keep the parents (the vertical pager) from taking a horizontal drag
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, so the offset grows; with
                // total 300, width 200, offset 90 and distanceX 30 the result is min(120, 100) =
                // 100. If the content is narrower than the view, the upper bound is negative and
                // max keeps the offset at 0.
                mOffset = Math.max(0, Math.min(mOffset + (int) distanceX, mTotalWidth - getWidth()));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index is the adapter position because reset adds children in
                        // adapter order; hit rects and event coordinates are both in this view's
                        // coordinates.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void reset() {
        removeAllViewsInLayout();
        mOffset = 0;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // No convert view is passed, so every reset creates a fresh view for each item.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                // addViewInLayout skips a layout request per child; one requestLayout follows the
                // loop.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children get an unspecified width, so each takes its natural width, and at most this
        // view's height unless the height itself is unspecified.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // An exact height is kept; otherwise the row wraps its tallest child plus vertical
        // padding.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft() - mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // x is the right edge of the last child in scrolled coordinates, so adding mOffset back
        // gives the unscrolled total.
        mTotalWidth = x + mOffset + getPaddingRight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children get the event first and the detector sees it as well, so a drag that starts
        // on an item still scrolls the row.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
