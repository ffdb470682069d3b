/*
 * Handles the soft keyboard's Done action without conditions: it hides the activity's edit
 * container, posts message 10 to its handler and hides the system keyboard.
 */
package com.melvitix.mobilebank;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorDoneActionListener implements TextView.OnEditorActionListener {
	final MainActivity activity;
	
	EditorDoneActionListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.editTextParent.setVisibility(View.GONE);
			activity.handler.sendEmptyMessage(10);
			activity.HideSystemKeyboard();
		}
		
		// False marks the action as not consumed, so default editor handling still follows.
		return false;
	}
}
