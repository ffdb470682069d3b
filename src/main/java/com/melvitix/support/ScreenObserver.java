/*
 * When a callback is set, registers a receiver on the given context for screen on and off
 * broadcasts. It passes itself so the receiver can reach the stored listener.
 */
package com.melvitix.support;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕点亮与关闭，转给ScreenListener
 */
public final class ScreenObserver {

	private final Context context;
	ScreenListener listener;

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void setCallback(ScreenListener listener) {
		// The listener is stored before registering, so it is in place before any broadcast
		// arrives.
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(new ScreenReceiver(this, (byte) 0), filter);
	}
}
