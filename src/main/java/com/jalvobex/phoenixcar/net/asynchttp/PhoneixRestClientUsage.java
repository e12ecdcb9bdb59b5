/*
 * Wraps each app API call in a method that fills a RequestParams and posts it through
 * PhoneixRestClient's static post. Every reply goes to the caller's AsyncHttpResponseHandler. The
 * class keeps no state besides its lazily created singleton, so each call is independent.
 */
package com.jalvobex.phoenixcar.net.asynchttp;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class PhoneixRestClientUsage {
	/**
	 * The field is public and is filled on the first getInstance call.
	 */
	public static PhoneixRestClientUsage instance;

	private PhoneixRestClientUsage() {
	}

	public static PhoneixRestClientUsage getInstance() {

		if (instance == null) {
			instance = new PhoneixRestClientUsage();
		}
		return instance;
	}

	public void getXinChe(String date, int page, int pagesize,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("date", date);
		// Numeric values are sent as strings, e.g. page 0 and pagesize 1 become "0" and "1".
		params.put("page", page + "");
		params.put("pagesize", pagesize + "");
		PhoneixRestClient.post(PhoneixHttpUrl.ACTION_GET_XIN_CHE, params,
				responseHandler);
	}
	
	public void addFavoritSubscibe(String id,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("id", id);

		// The id is posted to the set_hits action.
		PhoneixRestClient.post(PhoneixHttpUrl.ACTION_SET_HITS, params,
				responseHandler);
	}

	public void getCarInfoById(String carId,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("id", carId);
		PhoneixRestClient.post(PhoneixHttpUrl.ACTION_NEWS_INFO, params,
				responseHandler);
	}

	public void getCarBrandList(AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		PhoneixRestClient.post(PhoneixHttpUrl.ACTION_NEW_CAR_BRAND_LIST,
				params, responseHandler);

	}

	public void addPriceSubscibe(String date, String priceDown,
			String priceUp, AsyncHttpResponseHandler responseHandler,
			int... brandidArray) {
		RequestParams params = new RequestParams();
		params.put("date", date);
		params.put("price1", priceDown);
		params.put("price2", priceUp);
		// The brand ids are joined with commas and no trailing comma, e.g. {3, 7, 12} gives
		// "3,7,12". With no varargs passed, Java supplies an empty array, so b_id is sent as "".
		if (brandidArray != null) {
			StringBuffer brandIdStr = new StringBuffer();
			for (int i = 0; i < brandidArray.length; i++) {
				brandIdStr.append(brandidArray[i]);
				if (i == brandidArray.length - 1) {// last item do not append
													// ','
				} else {
					brandIdStr.append(",");
				}
			}
			params.put("b_id", brandIdStr.toString());
		}
		PhoneixRestClient.post(PhoneixHttpUrl.ACTION_GET_PRICE_XIN_CHE, params,
				responseHandler);
	}
	
	public void getRecommend(AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// No parameters are added; everything this endpoint needs is in the URL.
		PhoneixRestClient.post(PhoneixHttpUrl.ACTION_REC_INFO, params,
				responseHandler);
	}
	
	public void submitFeedBack(String userContent,String deviceInfo,String carinfo,AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("device",deviceInfo);
		params.put("usercontent", userContent);
		// The carinfo argument is not used; the literal "PhoneixCar" is always sent.
		params.put("carinfo","PhoneixCar");
		PhoneixRestClient.post(PhoneixHttpUrl.ACTION_FEED_BACK, params,responseHandler);
	}

}
