/*
 * Keeps the guide's page indicators matched to the ViewPager. On each page selection the selected
 * indicator gets the active drawable and every other indicator the normal one. The scroll
 * callbacks do nothing.
 */
package com.melvitix.mobilebank;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements
		ViewPager.OnPageChangeListener {
	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < activity.indicators.length; i++) {
			activity.indicators[position]
					.setBackgroundResource(R.drawable.indicator_small_active);
			if (position != i) {
				activity.indicators[i]
						.setBackgroundResource(R.drawable.indicator_small_normal);
			}
		}
	}

}
