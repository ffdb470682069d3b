/*
 * Scroll callback that stores t minus s in scrollOffset when s is smaller: s 10 and t 40 give 30;
 * otherwise scrollOffset keeps its value.
 */
package com.melvitix.mobilebank;

import com.melvitix.core.view.ScrollChangeListener;

final class ScrollListener implements ScrollChangeListener {
    final MainActivity activity;

    ScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged(int s, int t) {
        if (s < t)
            this.activity.scrollOffset = Math.abs(s - t);
    }
}
