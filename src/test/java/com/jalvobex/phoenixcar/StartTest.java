/*
 * Checks start-up. Creating the application starts the push service with its start order and
 * schedules an alarm for the event service. The splash then forwards to the main screen and
 * finishes, and the main screen opens on the home fragment with four bottom tabs. With no active
 * network, the splash starts nothing and shows the network dialog instead.
 */
package com.jalvobex.phoenixcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalvobex.phoenixcar.ui.activity.Act_Welcome;
import com.jalvobex.phoenixcar.ui.fragment.FragmentAct_Main;
import com.jalvobex.phoenixcar.ui.fragment.Fragment_Main_Home;
import com.tortemex.ipush.client.service.EventService;
import com.tortemex.ipush.client.service.PushService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The application, the splash, the main screen with its four tabs; offline, the network dialog. */
public class StartTest extends AppTestBase {

	@Test
	public void splashOpensMainScreenWithHomeTab() throws Exception {
		// The service start and the alarm are recorded when the application is created, so they
		// are checked before any activity starts.
		Intent push = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), push.getComponent().getClassName());
		assertEquals("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START", push.getStringExtra("OT"));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent is unwrapped through its shadow to read the intent it will
		// fire.
		assertEquals(EventService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());

		Act_Welcome welcome = start(Act_Welcome.class, new Intent(app, Act_Welcome.class));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(FragmentAct_Main.class.getName(), next.getComponent().getClassName());
		// The splash must finish itself after forwarding to the main screen.
		assertTrue(welcome.isFinishing());

		FragmentAct_Main main = start(FragmentAct_Main.class, next);
		// The home tab is the fragment placed in the content container on first start.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment_Main_Home);
		for (String tab : new String[] { "首页", "订阅", "喜欢", "更多" })
			assertTrue(tab, shows(main.findViewById(R.id.bottom_nav), tab));
	}

	@Test
	public void offlineSplashAsksForNetwork() {
		// Clearing the active network makes the splash's connectivity check fail.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Act_Welcome welcome = start(Act_Welcome.class, new Intent(app, Act_Welcome.class));
		// While offline no activity is started, and the dialog carries the j_open_wifi message.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertEquals(app.getString(R.string.j_open_wifi), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
