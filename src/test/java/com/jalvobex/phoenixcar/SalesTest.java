/*
 * Covers the 4S dealer screens for a brand id passed as the CARID extra. On a located device, the
 * dealers of the current city are listed. Tapping one asks to confirm a call and then places it,
 * and the title button opens all dealers grouped by city. Without a location, dealers are grouped
 * by city with a tip, and a brand with no dealers shows an empty view. The location comes from
 * feeding the app's location helper a Geocoder answer and a simulated network fix.
 */
package com.jalvobex.phoenixcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalvobex.phoenixcar.ui.activity.Act_Sales;
import com.jalvobex.phoenixcar.ui.activity.Act_Sales_All;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 4S dealers of a brand, by location or grouped by city; the call confirm; all dealers. */
public class SalesTest extends AppTestBase {

	private Act_Sales sales(String brand) {
		return start(Act_Sales.class, new Intent(app, Act_Sales.class).putExtra("CARID", brand));
	}

	@Test
	public void locatedDealersCallAndAll() throws Exception {
		// The geocoder is a private field of the app's location helper, reached by reflection so
		// that its shadow can be told which address any coordinates resolve to.
		Field f = app.myLocation.getClass().getDeclaredField("geocoder");
		f.setAccessible(true);
		Address beijing = new Address(Locale.CHINA);
		beijing.setLocality("北京");
		shadowOf((Geocoder) f.get(app.myLocation)).setFromLocation(Collections.singletonList(beijing));
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		// Simulating a fix on the location service makes the helper geocode it; the wait ends once
		// the helper reports 北京 as the current city.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		waitFor(() -> "北京".equals(app.myLocation.getNowLocation()));

		Act_Sales act = sales("1");
		ListView local = (ListView) act.findViewById(R.id.lv_sales_location);
		// The local list fills in later, so the test waits until it is visible and has an adapter
		// before counting.
		waitFor(() -> local.isShown() && local.getAdapter() != null);
		assertEquals(1, local.getAdapter().getCount());
		assertTrue(shows(local, "北京奥迪中心4S店") && shows(act.findViewById(R.id.tv_sales_city), "北京"));

		// Tapping the first dealer opens a confirmation dialog instead of calling at once.
		local.performItemClick(null, 0, 0);
		assertEquals(app.getString(R.string.dialog_tel), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the positive button's handler start the call intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number is the dealer's 400 line, followed by the extension after a comma.
		assertEquals("tel:4008001234,1001", call.getDataString());

		// The title button reads 全部 and leads to the full list for the same brand.
		assertTrue(shows(act.findViewById(R.id.title), "全部"));
		act.findViewById(R.id.btn_btn_title_right).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(Act_Sales_All.class.getName(), next.getComponent().getClassName());
		ExpandableListView all = (ExpandableListView) start(Act_Sales_All.class, next).findViewById(R.id.ev_sales_all);
		// The full list holds three city groups, one each for 北京, 上海 and 广州.
		assertEquals(3, all.getExpandableListAdapter().getGroupCount());
		for (String city : new String[] { "北京", "上海", "广州" })
			assertTrue(city, shows(all, city));
	}

	@Test
	public void unlocatedDealersGroupedByCityAndBrandWithoutDealers() throws Exception {
		// No location is simulated here, so the screen shows the grouped list and hides the local
		// one.
		Act_Sales act = sales("2");
		ExpandableListView byCity = (ExpandableListView) act.findViewById(R.id.ev_sales_phonenum);
		waitFor(() -> byCity.getExpandableListAdapter() != null);
		assertEquals(2, byCity.getExpandableListAdapter().getGroupCount());
		assertTrue(shows(byCity, "北京") && shows(byCity, "上海"));
		assertTrue(shows(act.findViewById(R.id.tv_sales_tips), app.getString(R.string.tip_4stel_nolocation)));
		assertEquals(android.view.View.GONE, act.findViewById(R.id.lv_sales_location).getVisibility());

		// Brand 4 has no dealers, so the empty phone view appears.
		Act_Sales none = sales("4");
		waitFor(() -> none.findViewById(R.id.tv_empty_phone).isShown());
	}
}
