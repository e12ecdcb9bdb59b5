/*
 * Synchronous HTTP client whose failure hook prints the error message and response content to
 * standard output and returns null.
 */
package com.jalvobex.phoenixcar.net.asynchttp;

import com.loopj.android.http.SyncHttpClient;

public class PhoneixRestSyncHttpClient extends SyncHttpClient{

	@Override
	public String onRequestFailed(Throwable error, String content) {
	     System.out.println("PhoneixRestSyncHttpClient:["+error.getLocalizedMessage()+"]");
	     System.out.println("PhoneixRestSyncHttpClient:["+content+"]");
		return null;
	}
	
	
}
