/*
 * Holds the app's fixed settings as static getters that return constant strings: preference and
 * cache names, the broadcast action prefix, the local web server port and start page, the splash
 * timeout, secure keyboard settings and server paths. getBaseUrl alone varies, because it reads
 * MainActivity.bankIp on each call. getVersionUrl and getMarketingUrl build on it, so they follow
 * whichever bank server is currently chosen.
 */
package com.melvitix.config;

import com.melvitix.mobilebank.MainActivity;

/**
 * 应用的配置参数，集中在此处修改
 */
public final class PrefsNameProvider {

	private static final String DEFAULT_BASE_URL = "https://ebank.example";

	public static String getPrefsName() {
		return "mobilebank";
	}

	/**
	 * Other code appends a suffix to this, as WebService does with .webserver_action.
	 */
	public static String getActionPrefix() {
		return "com.melvitix.mobilebank";
	}

	/** 安全输入框的名称，安全键盘关闭广播中的SAKbdName */
	public static String getPwEditTextName() {
		return "csii_password";
	}

	/** 本地Web服务端口 */
	public static String getLocalPort() {
		// Returned as a string; WebService parses it with Integer.parseInt to open its listening
		// socket.
		return "8090";
	}

	/** 本地首页路径 */
	public static String getLocalPath() {
		return "/pmbweb/index.html";
	}

	/** 页面须在此毫秒数内关闭启动页 */
	public static String getSplashDelay() {
		return "20000";
	}

	/** "1"：密码使用安全键盘 */
	public static String getKeyboardType() {
		return "1";
	}

	/** 安全输入框加密用的RSA公钥模数（指数65537） */
	public static String getPublicKeyModulus() {
		return "c0835105125575494c4f08558e310ff089cdc22450827fcb702e2c5b101bbb535b61fe1b48dbca64f856b72aac8709018a9b385c7f56e5a2306ab1c102ce0c7da478a9422947350840d6c574972801e62c07af37be7c04ca83655b1ee9c99f29c9328cfe000deac29585ea7230f91deff3b0050746c8255ace69d0689bdc33b5";
	}

	public static String getPwdMaskChar() {
		return "*";
	}

	public static String getCopyrightYear() {
		return "2015";
	}

	public static String getCompanyName() {
		return "Melvitix Bank";
	}

	public static String getCacheDirName() {
		return "mobilebankcache";
	}

	public static String getMerchantId() {
		return "100000000000001";
	}

	public static String getBankName() {
		return "melvitix";
	}

	/** 银行服务器地址：银行列表中设置的地址，否则为默认地址 */
	public static String getBaseUrl() {
		// Both a null and an empty bankIp fall back to the default address, so callers always get
		// a non-empty base.
		if (MainActivity.bankIp != null && !"".equals(MainActivity.bankIp)) {
			return MainActivity.bankIp;
		}
		return DEFAULT_BASE_URL;
	}

	public static String getVersionUrl() {
		return getBaseUrl() + "/pmbweb3/version.xml";
	}

	public static String getMarketingUrl() {
		return getBaseUrl() + "/pmbweb3/MarketingConfig.xml";
	}

	/**
	 * Unlike the two URL getters above, this returns only the path, and the caller must add the
	 * base address in front.
	 */
	public static String getTimestampPath() {
		return "/pmbweb3/timestamp.do";
	}
}
