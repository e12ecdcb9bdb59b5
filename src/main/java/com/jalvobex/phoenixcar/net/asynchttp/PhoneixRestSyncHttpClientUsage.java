/*
 * Synchronous counterpart to PhoneixRestClientUsage for the new-car list. A lazily created
 * singleton posts through one shared PhoneixRestSyncHttpClient, so the handler runs before post
 * returns on the calling thread.
 */
package com.jalvobex.phoenixcar.net.asynchttp;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class PhoneixRestSyncHttpClientUsage {
	private static PhoneixRestSyncHttpClientUsage instance;

	private static PhoneixRestSyncHttpClient syncClient;
	static {
		// Created once at class load and shared by every call.
		syncClient = new PhoneixRestSyncHttpClient();
	}

	private PhoneixRestSyncHttpClientUsage() {
	}

	public static PhoneixRestSyncHttpClientUsage getInstance() {

		if (instance == null) {
			instance = new PhoneixRestSyncHttpClientUsage();
		}
		return instance;
	}

	public void getXinChe(String date, int page, int pagesize,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("date", date);
		params.put("page", page + "");
		params.put("pagesize", pagesize + "");
		syncClient.post(PhoneixHttpUrl.ACTION_GET_XIN_CHE, params,
				responseHandler);

	}

}
