package com.tortemex.ipush.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jalvobex.phoenixcar.AppTestBase;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The rules of the push client's device id, first run, last message ids and tags. */
public class PushRulesTest extends AppTestBase {

	@Test
	public void deviceIdFallsBackToOneStoredIdForUnusableTelephonyIds() {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setDeviceId("356938035643809");
		assertEquals("356938035643809", AndroidHelper.getDeviceID(app));
		tm.setDeviceId("000000000000000");
		String fallback = AndroidHelper.getDeviceID(app);
		assertTrue(fallback, fallback.startsWith("IP-"));
		for (String bad : new String[] { "3569380356", "004999010640000", "861234567890123" }) {
			tm.setDeviceId(bad);
			assertEquals(bad, fallback, AndroidHelper.getDeviceID(app));
		}
	}

	@Test
	public void firstRunLastIdsPerModeAndTags() {
		assertTrue(PushHelper.checkFirstRun(app));
		assertFalse(PushHelper.checkFirstRun(app));
		app.getSharedPreferences("com.tortemex.ipush", Context.MODE_PRIVATE).edit().putString("LastAppVersion2", "0.9").commit();
		assertTrue(PushHelper.checkFirstRun(app));
		assertFalse(PushHelper.checkFirstRun(app));

		PushHelper.setLastMsgId(app, 5L);
		PushHelper.setDebugMode(app, true);
		assertEquals(0, PushHelper.getLastMsgId(app));
		PushHelper.setLastMsgId(app, 9L);
		PushHelper.setDebugMode(app, false);
		assertEquals(5, PushHelper.getLastMsgId(app));

		assertTrue(PushHelper.getTags(app).isEmpty());
		PushHelper.setTags(app, new String[] { "a", "b" });
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), PushHelper.getTags(app));
	}
}
