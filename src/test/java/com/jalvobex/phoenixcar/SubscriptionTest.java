/*
 * Exercises the subscriptions tab of the main screen and the subscription settings screen. Tests
 * seed subscribed brands in OrmUtil and the subs and price_interval preferences, then open the
 * tab. They read the recorded get_price_xinche request to see which brand and price bounds were
 * asked for. The failure case closes the proxy to get a network error view, and that view's action
 * button reloads once the proxy is open again. The settings test toggles the price switch, reads
 * the range again on resume and unsubscribes brands until none remain.
 */
package com.jalvobex.phoenixcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_Subscription;
import com.jalvobex.phoenixcar.ui.fragment.FragmentAct_Main;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The subscriptions tab (cars, none subscribed, failure and retry) and its settings screen. */
public class SubscriptionTest extends AppTestBase {


	/**
	 * Stores a brand with isSubs 1, so the tab and the settings list treat it as subscribed.
	 */
	private void subscribe(String id, String name, String index) {
		CarBrandInfoBean brand = new CarBrandInfoBean();
		brand.setId(id);
		brand.setName(name);
		brand.setBrandIndex(index);
		brand.setIsSubs(1);
		app.getORMLite().insertCarBrandInfo(brand);
	}

	private SharedPreferences.Editor prefs() {
		return app.getAppSettingPreferences().edit();
	}

	/**
	 * Opens the main screen and clears the requests made during start-up, so only the tab's
	 * requests are seen. It then taps the subscriptions tab and idles the looper so the tab's
	 * first work runs.
	 */
	private FragmentAct_Main subsTab() {
		FragmentAct_Main main = start(FragmentAct_Main.class, new Intent(app, FragmentAct_Main.class));
		api.requests.clear();
		main.findViewById(R.id.fm_main_subs).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Returns the first recorded request whose action is get_price_xinche, or null when the tab
	 * sent none.
	 */
	private static Map<String, String> priceRequest() {
		for (Map<String, String> r : api.requests)
			if ("get_price_xinche".equals(r.get("action")))
				return r;
		return null;
	}

	@Test
	public void subscribedBrandAndPriceListMatchingCars() throws Exception {
		subscribe("2", "宝马", "B");
		// subs turns the price filter on, and price_interval holds lower_upper, here 30 and 40.
		prefs().putBoolean("subs", true).putString("price_interval", "30_40").commit();
		ListView list = (ListView) subsTab().findViewById(R.id.list_subs);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The brand id and the two bounds split from 30_40 are sent as b_id, price1 and price2.
		assertEquals("2", priceRequest().get("b_id"));
		assertEquals("30", priceRequest().get("price1"));
		assertEquals("40", priceRequest().get("price2"));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(shows(list, "宝马3系"));
	}

	@Test
	public void noneSubscribedAsksToSubscribe() {
		subsTab();
		// With no subscribed brand and the price filter off, the tab shows this dialog and sends
		// no price request.
		assertEquals("您还未订阅项目,请在设置中订阅项目", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(priceRequest());
	}

	@Test
	public void failureShowsRetryThatReloads() throws Exception {
		// The price filter alone is enough for the tab to load; no brand is subscribed here.
		prefs().putBoolean("subs", true).commit();
		closeProxy();
		FragmentAct_Main main = subsTab();
		waitFor(() -> main.findViewById(R.id.subs_empty).isShown());
		assertTrue(shows(main.findViewById(R.id.subs_empty), app.getString(R.string.j_conn_network_error)));

		openProxy();
		// The retry button sits inside the empty view and loads the same list again.
		main.findViewById(R.id.subs_empty).findViewById(R.id.action).performClick();
		ListView list = (ListView) main.findViewById(R.id.list_subs);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertFalse(main.findViewById(R.id.subs_empty).isShown());
	}

	@Test
	public void priceWithoutRangeAsksUnlimitedAndSaysSo() throws Exception {
		// An empty car list makes the tab show its empty view, while the request is still
		// recorded.
		useCars("[]");
		prefs().putBoolean("subs", true).commit();
		FragmentAct_Main main = subsTab();
		waitFor(() -> main.findViewById(R.id.list_empty).isShown() && priceRequest() != null);
		// With no saved price_interval, the request asks for 0 to 不限 and the result text says so.
		assertEquals("0", priceRequest().get("price1"));
		assertEquals("不限", priceRequest().get("price2"));
		assertTrue(shows(main.findViewById(R.id.tv_price_result), "0 ~ 不限"));
	}

	@Test
	public void settingsTogglePriceShowRangeAndUnsubscribeBrands() {
		subscribe("1", "奥迪", "A");
		subscribe("2", "宝马", "B");
		ActivityController<Act_Setting_Subscription> c = Robolectric.buildActivity(Act_Setting_Subscription.class).setup();
		Act_Setting_Subscription act = c.get();
		// A missing price_interval is shown as 0 ~ 不限.
		assertTrue(shows(act.findViewById(R.id.subs_price_set), "0 ~ 不限"));
		prefs().putString("price_interval", "10_20").commit();
		// The range is read on resume, so the new value shows only after pause and resume.
		c.pause().resume();
		assertTrue(shows(act.findViewById(R.id.subs_price_set), "10 ~ 20"));

		// Each click flips the subs preference and swaps the switch drawable to match it.
		ImageButton price = (ImageButton) act.findViewById(R.id.subs_btn);
		price.performClick();
		assertTrue(app.getAppSettingPreferences().getBoolean("subs", false));
		assertEquals(R.drawable.switch_on, shadowOf(price.getDrawable()).getCreatedFromResId());
		price.performClick();
		assertFalse(app.getAppSettingPreferences().getBoolean("subs", true));
		assertEquals(R.drawable.switch_off, shadowOf(price.getDrawable()).getCreatedFromResId());

		ListView brands = (ListView) act.findViewById(R.id.subs_list);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(brands, "奥迪") && shows(brands, "宝马"));
		// Switching off the first brand, 奥迪, removes it from the list and sets its isSubs to 0, so
		// getBrandSubs(0) returns it.
		brands.getChildAt(0).findViewById(R.id.brand_switch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shows(brands, "奥迪"));
		assertEquals(1, app.getORMLite().getBrandSubs(1).size());
		assertEquals("1", app.getORMLite().getBrandSubs(0).get(0).getId());
		// Once the last brand is switched off, the brand title and the list are both hidden.
		brands.getChildAt(0).findViewById(R.id.brand_switch).performClick();
		assertTrue(app.getORMLite().getBrandSubs(1).isEmpty());
		assertFalse(act.findViewById(R.id.subs_title).isShown() || brands.isShown());
	}
}
