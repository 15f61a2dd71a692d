package com.sysazo.hotskin.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip over the detail report pages (tab_layout in activity_detail_report).
 */
public class HomeTabLayout extends TabLayout {
    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
