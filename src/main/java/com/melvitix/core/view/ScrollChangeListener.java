/*
 * Callback that receives the new height as s and the previous height as t, the order in which
 * ResizeLayout calls it.
 */
package com.melvitix.core.view;

/**
 * 布局高度变化回调：新高度、原高度
 */
public interface ScrollChangeListener {
	void onScrollChanged(int s, int t);
}
