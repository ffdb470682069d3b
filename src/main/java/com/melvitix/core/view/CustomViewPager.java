/*
 * A ViewPager subclass with no behavior of its own; only the constructor used when inflating from
 * XML layouts is provided.
 */
package com.melvitix.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 广告页ViewPager
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
