/*
 * Converts bytes to single-line Base64 text and back.
 */
package com.melvitix.support;

import android.util.Base64;

/**
 * 字节与文本的互转（Base64），供DesUtil使用
 */
public final class StringCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
