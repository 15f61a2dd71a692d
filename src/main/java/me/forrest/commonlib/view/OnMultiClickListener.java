/*
 * Debounces clicks: onClick forwards to onMultiClick only when more than one second has passed
 * since the last forwarded click.
 */
package me.forrest.commonlib.view;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {

    public long lastClickTime = 0;

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example: a click at 5000 is forwarded, one at 5800 is dropped, and one at 6000 is also
        // dropped because the comparison is strict.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    abstract public void onMultiClick(View v);

}
