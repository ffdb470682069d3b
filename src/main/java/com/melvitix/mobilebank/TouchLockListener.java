/*
 * Consumes every touch on its view until MainActivity.splashDismissed becomes true, then returns
 * false so touches pass through.
 */
package com.melvitix.mobilebank;

import android.view.MotionEvent;
import android.view.View;

final class TouchLockListener implements View.OnTouchListener {
	final MainActivity activity;

	TouchLockListener(MainActivity activity) {
		this.activity = activity;
	}

	// 未允许触摸时消费掉触摸事件
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return !activity.splashDismissed;
	}
}
