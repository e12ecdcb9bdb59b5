/*
 * Returns the current year and month as a "yyyy-MM" string. It uses a new SimpleDateFormat on each
 * call with the default locale and time zone.
 */
package com.jalvobex.phoenixcar.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * 获取当前的月份
	 * @return 当前月份
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurMonth() {
		//current month
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		return formatter.format(new Date());
	}
	
}
