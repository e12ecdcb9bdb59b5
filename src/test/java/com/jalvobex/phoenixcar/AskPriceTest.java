/*
 * Drives the ask-price screen against the stub server. It opens Act_AskPrice with a fixed car and
 * an optional located city, submits a name and mobile number, and reads the result from the newest
 * alert dialog. One test covers validation before any request, the server's answer for the located
 * city, and picking another city from the province list. Another covers the cached city list and
 * the refusal when no city is known; checkMobile is tested directly.
 */
package com.jalvobex.phoenixcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.CityInfo;
import com.jalvobex.phoenixcar.ui.activity.Act_AskPrice;
import com.jalvobex.phoenixcar.util.UtilityBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ask price (city list, city choice, name and mobile checked, the server's answer); checkMobile. */
public class AskPriceTest extends AppTestBase {

	private Act_AskPrice open(String location) {
		CarInfoBean car = new CarInfoBean();
		car.setB_id("2");
		car.setS_id("201");
		car.setBname("宝马");
		car.setSname("宝马3系");
		car.setPrice("32.8");
		return start(Act_AskPrice.class, new Intent(app, Act_AskPrice.class).putExtra("ASKPRICE_BEAN", car)
				.putExtra("LOCATION", location));
	}

	/** Fills name and mobile, taps submit and returns the message of the dialog then shown. */
	private String submit(Act_AskPrice act, String name, String mobile) throws Exception {
		// The dialog shown before the tap is remembered, so waitFor only accepts a new dialog that
		// already has its message.
		Object before = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) act.findViewById(R.id.et_askprice_name)).setText(name);
		((EditText) act.findViewById(R.id.et_askprice_mobile)).setText(mobile);
		act.findViewById(R.id.btn_btn_title_right).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void locatedCityChosenCityAndAnswer() throws Exception {
		Act_AskPrice act = open("北京");
		// Waiting for both the city-list request and the cached list ensures that the screen knows
		// its cities before anything is submitted.
		waitFor(() -> lastRequest("all_city.php") != null && app.getORMLite().getCityCache() != null);

		// Ten digits fail the local check, so an error dialog appears and no mobileMessageHander
		// request is sent.
		assertTrue(submit(act, "张三", "1380013800").contains("姓名或者手机号码有误"));
		assertNull(lastRequest("mobileMessageHander"));

		String answer = submit(act, "张三", "13800138000");
		// The city parameter carries the code for the located city, and the answer names both the
		// car's series and that city.
		assertEquals("110100", lastRequest("mobileMessageHander").get("city"));
		assertEquals("13800138000", lastRequest("mobileMessageHander").get("mobile"));
		assertTrue(answer, answer.contains("宝马3系") && answer.contains("北京"));

		act.findViewById(R.id.tv_askprice_location).performClick();
		ExpandableListView cities = (ExpandableListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getView().findViewById(R.id.ev_allcity);
		ExpandableListAdapter provinces = cities.getExpandableListAdapter();
		// The stub's city list yields four province groups; the test does not rely on group order,
		// so it searches for the target province.
		assertEquals(4, provinces.getGroupCount());
		int g = 0;
		while (!provinces.getGroup(g).equals("广东"))
			g++;
		assertEquals(2, provinces.getChildrenCount(g));
		cities.expandGroup(g);
		// The test does not rely on child order either, so the wanted city's index is worked out
		// from the first child's name.
		int c = ((CityInfo) provinces.getChild(g, 0)).getCityName().equals("深圳") ? 0 : 1;
		// performItemClick takes the flat list position of the child, which exists only once its
		// group is expanded.
		cities.performItemClick(null, cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
		waitFor(() -> shows(act.findViewById(R.id.tv_askprice_location), "深圳"));
		assertTrue(submit(act, "张三", "13800138000").contains("深圳"));
		// Choosing another city changes the city parameter of the next request as well as the
		// label.
		assertEquals("440300", lastRequest("mobileMessageHander").get("city"));
	}

	@Test
	public void cityListCachedAndRefusalShown() throws Exception {
		// The first opening only fills the city cache; clearing requests after it shows that the
		// second opening reads the cache instead of fetching all_city.php.
		open(null);
		waitFor(() -> app.getORMLite().getCityCache() != null);
		api.requests.clear();
		String refusal = submit(open(null), "李四", "13900139000");
		assertNull(lastRequest("all_city.php"));
		// With no located city and none chosen, submitting is refused with the choose-city prompt.
		assertEquals("请选择您所在的城市", refusal);
	}

	@Test
	public void checkMobile() {
		// Null, empty, letters, ten digits, twelve digits and a number not starting with 1 are all
		// rejected; eleven digits starting with 13 pass.
		for (String bad : new String[] { null, "", "abcdefghijk", "1380013800", "138001380000", "23800138000" })
			assertFalse(bad, UtilityBase.checkMobile(bad));
		assertTrue(UtilityBase.checkMobile("13800138000"));
	}
}
