package com.sysazo.hotscalp.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view on a page of a VerticalViewPager. The page's touch listener keeps the pager out while
 * the content can scroll; once the content is at its top (dragging down) or bottom (dragging up)
 * the pager may take the gesture and turn the page.
 */
public class MyScrollView extends ScrollView {

    public VerticalViewPager mvp = null;
    private float mLastY = 0;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked after the listener and the scroll view have run, so this decision is the last word
        boolean handled = super.dispatchTouchEvent(ev);
        if (mvp != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mLastY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if ((dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
                    mvp.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return handled;
    }
}
