/*
 * Registers itself on the root view's layout observer at construction. On each layout pass it
 * measures how much of the window is covered, notifying listeners once as opened with that height
 * when it rises past the threshold, and once as closed when it drops below.
 */
package com.melvitix.mobilebank;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据根视图可见高度的变化判断软键盘弹出与收起
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
	private final View rootView;
	/**
	 * Holds the last reported state, so listeners hear only transitions, not every layout pass.
	 */
	private boolean keyboardOpened = false;

	public SoftKeyboardStateHelper(View rootView) {
		this.rootView = rootView;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		// 被遮住的高度超过100像素视为软键盘弹出
		int hidden = rootView.getRootView().getHeight() - (visible.bottom - visible.top);
		if (!keyboardOpened && hidden > 100) {
			keyboardOpened = true;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardOpened(hidden);
			}
		} else if (keyboardOpened && hidden < 100) {
			keyboardOpened = false;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardClosed();
			}
		}
	}
}
