/*
 * Checks the new-car notification service. Starting the main screen schedules an alarm for
 * NotificationService. Each run started from that alarm fetches cars, all dated today here. It
 * posts a notification only when key_has_notifi_today does not already hold today's date with
 * _true and isPushOpen is not false. After notifying it stores today's mark, so a second run on
 * the same day posts nothing.
 */
package com.jalvobex.phoenixcar.service.notifiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.jalvobex.phoenixcar.AppTestBase;
import com.jalvobex.phoenixcar.net.asynchttp.PhoneixRestClient;
import com.jalvobex.phoenixcar.ui.fragment.FragmentAct_Main;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** The new-car notification service, scheduled by the main screen, once a day (yesterday's mark no bar), only with push on. */
public class NotificationServiceTest extends AppTestBase {


	@Test
	public void mainScreenSchedulesItAndItNotifiesOncePerDay() throws Exception {
		// Dates use yyyy-MM-dd, the same form the mark stores before _true.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		// Every ss_date in cars.json is rewritten to today, so all cars in the reply carry today's
		// date.
		useCars(new String(Files.readAllBytes(Paths.get("stubs/data/cars.json")), StandardCharsets.UTF_8)
				.replaceAll("\"ss_date\": \"[^\"]*\"", "\"ss_date\": \"" + today + "\""));

		start(FragmentAct_Main.class, new Intent(app, FragmentAct_Main.class));
		Intent alarm = null;
		// Several alarms may be scheduled, so the one whose intent targets NotificationService is
		// picked out.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			Intent saved = shadowOf(a.operation).getSavedIntent();
			if (NotificationService.class.getName().equals(saved.getComponent().getClassName()))
				alarm = saved;
		}
		assertNotNull(alarm);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager nm = shadowOf(manager);
		SharedPreferences settings = app.getAppSettingPreferences();
		// A mark from yesterday must not stop today's notification.
		settings.edit().putString("key_has_notifi_today", yesterday + "_true").commit();
		run(alarm);
		assertEquals(1, nm.size());
		assertEquals(today + "_true", settings.getString("key_has_notifi_today", null));

		// Clearing the posted notifications lets the next run's count show whether anything new
		// was posted.
		manager.cancelAll();
		run(alarm);
		assertEquals(0, nm.size());

		// With no mark at all, only isPushOpen set to false keeps this run silent.
		settings.edit().remove("key_has_notifi_today").putBoolean("isPushOpen", false).commit();
		run(alarm);
		assertEquals(0, nm.size());
	}

	/** Starts the service as its alarm does and waits until its loopj request is answered on the main looper. */
	private static void run(Intent intent) throws Exception {
		// The loopj thread pool is reached by reflection through the static client field of
		// PhoneixRestClient, because the request runs there and not on the looper.
		Field client = PhoneixRestClient.class.getDeclaredField("client");
		Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
		client.setAccessible(true);
		pool.setAccessible(true);
		final ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(client.get(null));
		// The completed-task count before the start is the baseline; the wait ends once one more
		// task has finished and the main looper has handled the reply.
		final long done = requests.getCompletedTaskCount();
		// create and startCommand run the service through the same lifecycle calls as a start from
		// the alarm intent.
		Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
		waitFor(() -> requests.getCompletedTaskCount() > done && shadowOf(Looper.getMainLooper()).isIdle());
	}
}
