/*
 * Holds the endpoint URLs used by the asynchronous and synchronous client usage classes. Most
 * actions call the same news_list.php script and differ only in the action query value. Parameters
 * in RequestParams are added on top of any query already in the URL.
 */
package com.jalvobex.phoenixcar.net.asynchttp;

public class PhoneixHttpUrl {
	public static final String BASE_URL="http://car.autonews.example/app/xinche/news_list.php?";
	public static final String ACTION_GET_XIN_CHE="http://car.autonews.example/app/xinche/news_list.php?action=get_xinche";
	public static final String ACTION_GET_PRICE_XIN_CHE="http://car.autonews.example/app/xinche/news_list.php?action=get_price_xinche";
	public static final String ACTION_NEW_CAR_BRAND_LIST="http://car.autonews.example/dealer_api/dealer_a.php?action=20012";
	public static final String ACTION_NEWS_INFO="http://car.autonews.example/app/xinche/news_list.php?action=news_info";
	public static final String ACTION_SET_HITS="http://car.autonews.example/app/xinche/news_list.php?action=set_hits";
	/**
	 * This URL already carries fixed query values, so only an empty RequestParams is sent with it.
	 */
	public static final String ACTION_REC_INFO ="http://api.mobileportal.example/video/moreApps?softname=videoapp&code=YOUR_APP_CODE&mos=android";
	
	
	public static final String ACTION_FEED_BACK ="http://mcms.autonews.example/data_interface/newapi.php?cd=1";
}
