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
			activity.keyboardPanel.setVisibility(View.GONE);
			if (activity.keyboardType != 2 || !activity.keyboardFlag.equals("1")) {
				activity.handler.sendEmptyMessage(10);
				activity.HideSystemKeyboard();
			}
		}
		
		return false;
	}
}
