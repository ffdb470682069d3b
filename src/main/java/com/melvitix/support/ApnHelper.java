/*
 * Classifies the active network: NONE without one, WAP for a mobile connection whose extra info
 * contains wap, and NET for everything else.
 */
package com.melvitix.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络接入点类型
 */
public final class ApnHelper {

	public static final int NONE = 0;
	public static final int WAP = 5;
	public static final int NET = 6;

	/** WIFI或NET接入点为NET，APN名称含wap为WAP，无网络为NONE */
	public static int getApnType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return NONE;
		}
		String apn = info.getExtraInfo();
		// Lowercased before matching, so any casing of wap counts. Only TYPE_MOBILE is checked, so
		// Wi-Fi never counts as WAP.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && apn != null && apn.toLowerCase().contains("wap")) {
			return WAP;
		}
		return NET;
	}
}
