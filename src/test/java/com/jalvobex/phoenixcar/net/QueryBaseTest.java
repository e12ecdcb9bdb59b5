/*
 * Checks QueryBase's POST requests. Fields go into a multipart body that the server receives as
 * named values, including spaces and Chinese text. A reply not starting with {"item" is refused
 * with a JSONException, and the phone request goes to brand_dealer.php. A file is sent as a form
 * part. On Wi-Fi with no http.proxyHost set, the POST fails with an IOException and no request is
 * recorded.
 */
package com.jalvobex.phoenixcar.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.jalvobex.phoenixcar.AppTestBase;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** QueryBase's reply checks, its multipart POST body with or without a file, its proxy. */
public class QueryBaseTest extends AppTestBase {

	@Test
	public void postSendsMultipartFieldsAndChecksReplyStart() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("page", "1");
		p.put("pagesize", "3");
		p.put("note", "凤凰 汽车");
		// The action query string goes to news_list.php and the map entries become body fields;
		// the reply holds three items.
		JSONObject reply = QueryBase.commonPostRequest("action=get_xinche", p, null);
		assertEquals(3, reply.getJSONArray("item").length());
		Map<String, String> sent = lastRequest("news_list.php");
		assertEquals("get_xinche", sent.get("action"));
		assertEquals("1", sent.get("page"));
		assertEquals("3", sent.get("pagesize"));
		assertEquals("凤凰 汽车", sent.get("note"));

		p.clear();
		p.put("id", "130901");
		try {
			// set_hits gets a reply that is not an item list, so the start check throws with this
			// message.
			QueryBase.commonPostRequest("action=set_hits", p, null);
			fail("a reply not starting with {\"item\" must be refused");
		} catch (JSONException e) {
			assertEquals("返回数据格式错误！", e.getMessage());
		}

		p.clear();
		p.put("brand", "1");
		// commonPostRequestPhone takes no action string and posts to brand_dealer.php, and its
		// reply carries flag 1.
		assertEquals(1, QueryBase.commonPostRequestPhone(p, null).getInt("flag"));
		assertEquals("1", lastRequest("brand_dealer.php").get("brand"));
	}

	@Test
	public void postUploadsAnEmptyFileAndLeavesTheMobileProxyOnWifi() throws Exception {
		final File empty = tmp.newFile("head.jpg");
		// The upload runs on a separate daemon thread with a ten-second limit, so a hang fails the
		// test instead of blocking it.
		FutureTask<JSONObject> upload = new FutureTask<JSONObject>(() -> QueryBase.commonPostRequest("action=get_xinche", null, empty));
		Thread t = new Thread(upload);
		t.setDaemon(true);
		t.start();
		assertEquals(10, upload.get(10, TimeUnit.SECONDS).getJSONArray("item").length());
		// The empty file arrives as the head field with empty content.
		assertEquals("", lastRequest("news_list.php").get("head"));

		api.requests.clear();
		// With the http.proxyHost property cleared and a Wi-Fi network reported, the POST fails
		// with an IOException and news_list.php records nothing.
		System.clearProperty("http.proxyHost");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		try {
			QueryBase.commonPostRequest("action=get_xinche", null, null);
			fail("on Wi-Fi the POST goes straight to the app's server, which can't be had here");
		} catch (IOException e) {
			assertNull(lastRequest("news_list.php"));
		}
	}
}
