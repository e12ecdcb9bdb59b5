/*
 * Covers the brand subscription screen in one sequence where each step builds on the database
 * state left by the previous one. The first opening fetches dealer_a.php, stores the brands and
 * groups them by index letter, and a tap on a row flips its switch and stores the subscription. A
 * second opening within the week reuses the stored list; a stale timestamp with a closed proxy
 * falls back to it; a reload after the proxy reopens keeps the subscription. row and switchOf
 * search the list's laid-out children and read which drawable each switch was built from.
 */
package com.jalvobex.phoenixcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.ui.activity.Act_Subscription_Brand;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Brand subscription, the brand list from the server into the database, grouped, a tap
 * toggles; the weekly reload keeps the subscribed brands, and a failed one shows the stored list.
 */
public class BrandSubsTest extends AppTestBase {

	@Test
	public void brandsLoadedGroupedAndToggled() throws Exception {
		Act_Subscription_Brand act = open();
		assertNotNull(lastRequest("dealer_a.php"));
		List<String> rows = new ArrayList<String>();
		for (String[] r : app.getORMLite().getDao(CarBrandInfoBean.class)
				.queryRaw("select name,brandIndex,position,isSubs from CarBrandInfoBean order by _id").getResults())
			rows.add(String.join(",", r));
		// Rows come back in insertion order; position counts within a letter, so the two B brands
		// get 0 and 1, and isSubs starts at 0 for all.
		assertEquals("[奥迪,A,0,0, 宝马,B,0,0, 比亚迪,B,1,0, 大众,D,0,0]", rows.toString());
		ExpandableListAdapter a = ((ExpandableListView) act.findViewById(R.id.subs_band_list)).getExpandableListAdapter();
		assertEquals(3, a.getGroupCount());
		// Three groups for four brands: A, then B with two children, then D.
		assertEquals("A B D", a.getGroup(0) + " " + a.getGroup(1) + " " + a.getGroup(2));
		assertEquals(2, a.getChildrenCount(1));

		assertEquals(R.drawable.switch_off, switchOf(act, "比亚迪"));
		row(act, "比亚迪").performClick();
		waitFor(() -> switchOf(act, "比亚迪") == R.drawable.switch_on);
		// The subscription is stored in the database, not only shown on screen.
		List<CarBrandInfoBean> subs = app.getORMLite().getBrandSubs(1);
		assertEquals(1, subs.size());
		assertEquals("比亚迪", subs.get(0).getName());

		api.requests.clear();
		Act_Subscription_Brand again = open();
		// No dealer_a.php request on the second opening, because the list is read from the
		// database.
		assertNull(lastRequest("dealer_a.php"));
		assertEquals(R.drawable.switch_on, switchOf(again, "比亚迪"));
		assertEquals(R.drawable.switch_off, switchOf(again, "宝马"));

		// A timestamp 8 days old (8 × 86400000 ms) is older than a week, so the next opening tries
		// to reload.
		app.getAppSettingPreferences().edit().putLong("timestamp", System.currentTimeMillis() - 8 * 86400000L).commit();
		closeProxy();
		Act_Subscription_Brand failed = open();
		// After the failed request the loading view is hidden, and the stored subscription still
		// shows.
		assertFalse(failed.findViewById(R.id.subs_band_loading).isShown());
		assertEquals(R.drawable.switch_on, switchOf(failed, "比亚迪"));

		openProxy();
		api.requests.clear();
		Act_Subscription_Brand reloaded = open();
		// The successful reload fetches the list again, yet exactly one subscribed brand remains.
		assertNotNull(lastRequest("dealer_a.php"));
		assertEquals(R.drawable.switch_on, switchOf(reloaded, "比亚迪"));
		assertEquals(1, app.getORMLite().getBrandSubs(1).size());
	}

	private Act_Subscription_Brand open() throws Exception {
		Act_Subscription_Brand act = start(Act_Subscription_Brand.class, new Intent(app, Act_Subscription_Brand.class));
		// Waiting for the last brand's row means the list has been filled and laid out.
		waitFor(() -> row(act, "大众") != null);
		return act;
	}

	private static View row(Act_Subscription_Brand act, String brand) {
		ExpandableListView list = act.findViewById(R.id.subs_band_list);
		// Only rows currently laid out are searched, so a brand that is scrolled away or in a
		// collapsed group gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.brand_name);
			if (name != null && name.getText().toString().equals(brand))
				return list.getChildAt(i);
		}
		return null;
	}

	private static int switchOf(Act_Subscription_Brand act, String brand) {
		ImageButton b = row(act, brand).findViewById(R.id.brand_switch);
		// getCreatedFromResId tells which drawable resource the switch image came from, on or off.
		return shadowOf(b.getDrawable()).getCreatedFromResId();
	}
}
