package com.sysazo.hotskin.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The horizontal product list of a detail report page; the same view as hotscalp's.
 */
public class HorizontalListView extends com.sysazo.hotscalp.controls.HorizontalListView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
