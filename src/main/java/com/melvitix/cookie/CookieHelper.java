/*
 * Either clears or saves the WebView cookie store: del, whether passed to update or set earlier
 * with setAction, removes all cookies, and any other value flushes them to storage.
 */
package com.melvitix.cookie;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * 网页Cookie的清理与保存
 */
public final class CookieHelper {

	private String action = "";

	public CookieHelper(Context context) {
	}

	public void setAction(String action) {
		this.action = action;
	}

	/** "del"删除全部Cookie，否则保存当前Cookie */
	public void update(String data) {
		CookieManager cookieManager = CookieManager.getInstance();
		if ("del".equals(data) || "del".equals(action)) {
			cookieManager.removeAllCookies(null);
		} else {
			cookieManager.flush();
		}
	}
}
