/*
 * Responds to screen-on and screen-off events. onScreenOff clears the static isgoingToAppActiviy
 * flag. onScreenOn reloads the current user's info, and only when gestures are enabled, that flag
 * is set and the userseq is non-empty does it act. In that case it either runs a JavaScript query
 * in the existing WebView or, without a WebView, starts GestureVerifyActivity for a result with
 * the user's name, seq and password extras.
 */
package com.melvitix.mobilebank;

import android.content.Intent;

import com.melvitix.gesturelock.GestureVerifyActivity;
import com.melvitix.support.ScreenListener;

final class GestureVerifyListener implements ScreenListener {
	final MainActivity activity;

	GestureVerifyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScreenOn() {
		activity.userInfo = activity.prefsHelper.getUserInfo(MainActivity.currentUserSeq);
		if (activity.gestureEnabled && MainActivity.isgoingToAppActiviy && activity.userInfo.getUserseq() != null
				&& !("".equals(activity.userInfo.getUserseq()))) {
			activity.inGestureSettings = false;

			if (activity.webView != null) {
				// WebView已存在时，先询问页面当前是否处于手势设置页
				activity.webView	.loadUrl("javascript:androidGetValue(\"CSII.isGestureInSettingPage(isNowInGestureSettingPage)\")");
			} else {
				final Intent intent = new Intent(activity, GestureVerifyActivity.class);
				intent.putExtra("PARAM_USERNAMEANDUSERSEQ", activity.userInfo.getUsernameAndUserseq());
				intent.putExtra("PARAM_USERSEQ", activity.userInfo.getUserseq());
				intent.putExtra("PARAM_PASSWD", activity.userInfo.getPasswd());
				intent.putExtra("PARAM_INTENT_CODE", "normal");

				activity.startActivityForResult(intent, 201506024);
			}
		}
	}

	@Override
	public void onScreenOff() {
		// After screen off the flag stays false, so later screen-on events do nothing until it is
		// set again.
		MainActivity.isgoingToAppActiviy = false;
	}

}
