/*
 * String constants shared across the app. They cover response keys, result codes, an error key,
 * the text encoding, the outcomes of adding a favourite, and the preference keys and broadcast
 * action used for push messages.
 */
package com.jalvobex.phoenixcar.util;

public class Constant {
	public static final String FLAG = "flag";
	public static final String USERDATA = "data";
	public static final String ERROR_STR = "errorinfo";
	public static final String SYSTEM_BLANK = "  ";
	/**
	 * Result codes are strings and must be compared with equals: "0" means success and "999" means
	 * failure.
	 */
	public static final String RESULT_SUCCESS = "0";
	public static final String RESULT_FAIL = "999";
	public static final String ENCODING_UTF8 = "UTF-8";
	public static final String ADD_FAVORIT_SUCCESS = "success";
	public static final String ADD_FAVORIT_FAIL = "fail";
	
	//推送消息相关
	public static final String KEY_HAS_NOTIFI_TODAY = "key_has_notifi_today";
	public static final String KEY_NOTIFI_CARID = "key_notifi_today_car_id";
	public static final String ACTION_PASS_DATA_TO_CAR_DETAIL = "action_pass_data_to_car_detail";
}
