/*
 * On each touch-down, stores the touch position in the activity and hides the edit container. It
 * also posts handler messages and hides the keyboard, in a way that depends on the SDK level and
 * on the inputKind and safeKeyboardFlag state.
 */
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
			// The coordinates and touchPending flag are shared fields that the activity reads
			// elsewhere.
			activity.pendingTouchX = event.getX();
			activity.pendingTouchY = event.getY();
			activity.touchPending = true;
			// SDK 版本低于 15 时的处理
			if (activity.util.getSdkVersion() < 15) {
				activity.handler.sendEmptyMessage(10);
				// Below SDK 15, message 10 is always sent. The inputKind 2 with flag "1" case then
				// sends message 13 instead of hiding the system keyboard.
				if (activity.inputKind == 2 && activity.safeKeyboardFlag.equals("1")) {
					activity.handler.sendEmptyMessage(13);
				} else {
					activity.HideSystemKeyboard();
				}
				activity.editTextParent.setVisibility(View.GONE);
			} else {
				// From SDK 15, that same case only hides the container, with no messages.
				if (activity.inputKind != 2 || !activity.safeKeyboardFlag.equals("1")) {
					activity.handler.sendEmptyMessage(10);
					activity.HideSystemKeyboard();
				}
				activity.editTextParent.setVisibility(View.GONE);
			}
		}
		
		// Returning true consumes every event, so later move and up events of the gesture also
		// come here.
		return true;
	}
}
