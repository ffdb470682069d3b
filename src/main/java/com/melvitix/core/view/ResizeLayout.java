/*
 * A RelativeLayout that reports each size change to a single ScrollChangeListener, passing only
 * the new and old heights.
 */
package com.melvitix.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度变化（如软键盘弹出）时通知监听者的布局
 */
public class ResizeLayout extends RelativeLayout {

	private ScrollChangeListener listener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(ScrollChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, size changes are ignored; on the first layout the old height is 0.
		if (listener != null) {
			listener.onScrollChanged(h, oldh);
		}
	}
}
