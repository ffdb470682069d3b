package com.melvitix.mobilebank;

import android.view.MotionEvent;
import android.view.View;

final class ScreenTouchListener implements View.OnTouchListener {
	final MainActivity activity;
	
	ScreenTouchListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.touchDownX = event.getX();
			activity.touchDownY = event.getY();
			activity.touched = true;
			// SDK 版本低于 15 时的处理
			if (com.melvitix.core.util.SystemUtil.getSdkVersion() < 15) {
				activity.handler.sendEmptyMessage(10);
				if (activity.keyboardType == 2 && activity.keyboardFlag.equals("1")) {
					activity.handler.sendEmptyMessage(13);
				} else {
					activity.HideSystemKeyboard();
				}
				activity.keyboardPanel.setVisibility(View.GONE);
			} else {
				if (activity.keyboardType != 2 || !activity.keyboardFlag.equals("1")) {
					activity.handler.sendEmptyMessage(10);
					activity.HideSystemKeyboard();
				}
				activity.keyboardPanel.setVisibility(View.GONE);
			}
		}
		
		return true;
	}
}
