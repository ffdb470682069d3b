package com.melvitix.support;

public interface ScreenListener {
	/**
	 * Description: 屏幕点亮
	 */
	void onScreenOn();
	/**
	 * Description: 屏幕关闭
	 */
	void onScreenOff();
}
