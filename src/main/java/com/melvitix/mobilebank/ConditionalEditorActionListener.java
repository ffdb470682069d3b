/*
 * Handles the soft keyboard's Done action. It hides the activity's edit container and, unless
 * inputKind is 2 with safeKeyboardFlag "1", posts message 10 to the activity's handler and hides
 * the system keyboard.
 */
package com.melvitix.mobilebank;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ConditionalEditorActionListener implements TextView.OnEditorActionListener {
	final MainActivity activity;
	
	ConditionalEditorActionListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.editTextParent.setVisibility(View.GONE);
			if (activity.inputKind != 2 || !activity.safeKeyboardFlag.equals("1")) {
				activity.handler.sendEmptyMessage(10);
				activity.HideSystemKeyboard();
			}
		}
		
		// Returning false leaves the action unconsumed, so the TextView's default Done handling
		// still runs.
		return false;
	}
}
