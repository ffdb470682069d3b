/*
 * Gathers facts about the app and device for other code: package version, build and screen
 * properties, device identifiers, storage, network and foreground state, plus a helper that reads
 * a stream into bytes. Instance methods work through the Context given to the constructor, while
 * the build getters read Build directly. Lookups that can fail return a fallback instead of
 * throwing, such as an empty version name, version code 0 or a null MAC address.
 */
package com.melvitix.core.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.melvitix.support.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 设备与应用信息工具
 */
public final class AppUtil {

	private final Context context;

	public AppUtil(Context context) {
		this.context = context;
	}

	/** 是否为纯数字 */
	public static boolean isNumeric(String str) {
		// String.matches needs the whole string to fit the pattern, and null is rejected before
		// any matching.
		return str != null && str.matches(AppConstants.digitPattern);
	}

	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Looks up this app's own package; a null here becomes the fallback value of the two version
	 * getters.
	 */
	private PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public String getDeviceVendor() {
		return Build.MANUFACTURER;
	}

	public String getDeviceName() {
		return Build.DEVICE;
	}

	public String getDeviceType() {
		return Build.PRODUCT;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	/** 屏幕分辨率，如 1080*1920 */
	public String getDeviceScreen() {
		// Width first, then height, joined by an asterisk; a 1080 by 1920 screen gives 1080*1920.
		return getScreenWidth() + "*" + getScreenHeight();
	}

	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	private DisplayMetrics getMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getMacAddress() {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// Null when the Wi-Fi service or its connection info is unavailable.
		return info == null ? null : info.getMacAddress();
	}

	public boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// False when there is no active network at all, or when one exists but is not connected.
		return info != null && info.isConnected();
	}

	/** 本应用是否已不在前台 */
	public boolean isAppInBackground() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds this app's process by comparing each process name with the package name, and
		// counts the app as in the background when its importance is anything but foreground. A
		// null list or a missing process gives false.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * Reads 4096-byte chunks until the end of the stream, then closes the stream itself, so the
	 * caller must not reuse it.
	 */
	public byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
