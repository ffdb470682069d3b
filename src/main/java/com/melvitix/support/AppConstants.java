/*
 * Mutable static shared values: a string, a flag, and a regex matching one or more ASCII digits.
 */
package com.melvitix.support;

public final class AppConstants {
	
	public static String value = "";
	
	public static String digitPattern = "^[0-9]+$";

	public static boolean enabled = false;
}
