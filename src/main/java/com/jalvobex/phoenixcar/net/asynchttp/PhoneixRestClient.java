/*
 * Sends every POST through one static AsyncHttpClient. Before each request it reads the system
 * proxy and writes it into the shared client's parameters.
 */
package com.jalvobex.phoenixcar.net.asynchttp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 所有异步请求共用一个AsyncHttpClient
 */
public class PhoneixRestClient {
	/**
	 * One instance for the whole process, so its connection handling and parameters are shared by
	 * every caller.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// 与QueryBase相同，每次请求前读取系统的HTTP代理，未设置时直连
		String proxyHost = android.net.Proxy.getDefaultHost();
		// Because the parameter is written on the shared client, it also governs any request this
		// client sends afterwards until the next post resets it.
		client.getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
				proxyHost == null ? null : new HttpHost(proxyHost, android.net.Proxy.getDefaultPort()));
		client.post(url, params, responseHandler);
	}
}
