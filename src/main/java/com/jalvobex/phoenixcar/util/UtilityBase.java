/*
 * Static helpers: one forwards an enter/exit animation pair to an activity, the other checks
 * mobile numbers.
 */
package com.jalvobex.phoenixcar.util;

import android.app.Activity;

public class UtilityBase {

	/**
	 * 为该Activity设置切换动画
	 */
	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * 是否为手机号：以1开头的11位数字
	 */
	public static boolean checkMobile(String mobile) {
		// matches needs the whole string to fit, so spaces or a leading "+86" fail, and null gives
		// false.
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
