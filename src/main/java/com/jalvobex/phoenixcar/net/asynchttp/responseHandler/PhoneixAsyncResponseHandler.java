/*
 * Base response handler that gives each instance its own Gson for subclasses to parse reply bodies
 * with.
 */
package com.jalvobex.phoenixcar.net.asynchttp.responseHandler;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class PhoneixAsyncResponseHandler extends AsyncHttpResponseHandler {
	protected Gson globalGson = new Gson();
}
