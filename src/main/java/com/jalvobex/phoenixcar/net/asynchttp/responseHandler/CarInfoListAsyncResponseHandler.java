/*
 * Adds nothing to PhoneixAsyncResponseHandler and inherits its Gson instance and callbacks.
 */
package com.jalvobex.phoenixcar.net.asynchttp.responseHandler;

public class CarInfoListAsyncResponseHandler extends PhoneixAsyncResponseHandler {
}
