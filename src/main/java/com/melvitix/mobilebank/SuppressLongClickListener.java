/*
 * Long-click listener that returns true, consuming every long press so the view's default
 * long-click handling never runs.
 */
package com.melvitix.mobilebank;

import android.view.View;

final class SuppressLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    SuppressLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final boolean onLongClick(View v) {
        return true;
    }
}
