/*
 * Checks periodically for a new-car item dated today and posts at most one notification per day.
 * Each start re-arms a repeating alarm that restarts this service and requests one item for the
 * current month. The handler compares that item's ss_date with today's yyyy-MM-dd date. If they
 * match, push is enabled and nothing was shown today, it posts the notification and records
 * "<today>_true" in the app settings.
 */
package com.jalvobex.phoenixcar.service.notifiction;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.CarInfoListBean;
import com.jalvobex.phoenixcar.net.asynchttp.PhoneixRestClientUsage;
import com.jalvobex.phoenixcar.net.asynchttp.responseHandler.CarInfoListAsyncResponseHandler;
import com.jalvobex.phoenixcar.ui.fragment.FragmentAct_Main;
import com.jalvobex.phoenixcar.util.Constant;
import com.jalvobex.phoenixcar.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NotificationService extends Service {
	/**
	 * First alarm fires 30 000 ms (30 s) after scheduling.
	 */
	private static long triggerAtMillis = 1000 * 30;
	/**
	 * Repeat interval: 1000 × 60 × 60 × 3 = 10 800 000 ms, i.e. every three hours.
	 */
	private static long intervalMillis = 1000* 60 * 60 * 3;

	private NotificationManager nManager;
	List<CarInfoBean> pushMsgList = new ArrayList<CarInfoBean>();
	
	private CarInfoListAsyncResponseHandler responseHandler = new CarInfoListAsyncResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			// Bodies of 20 characters or fewer are skipped before Gson parsing.
			if (statusCode == 200 && content.length() > 20) {
				CarInfoListBean carInfoListBean = globalGson.fromJson(content,
						CarInfoListBean.class);
				// Only the first item is examined; the request asks for page 0 with page size 1.
				if (carInfoListBean.item.size() > 0) {
					CarInfoBean carInfo = carInfoListBean.item.get(0);
					String today = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date());
					// Both sides use the yyyy-MM-dd form, so an item whose ss_date is any earlier
					// day never triggers a notification.
					if (today.equalsIgnoreCase(carInfo.getSs_date())) {
						if (!hasShowNotifiToday()
								&& isPushOpen()) {
							showNotification(2013, "凤凰新车讯订阅更新通知!",
									"新车资讯通知", "有新车资讯了哟^_^");
							// The stored value embeds today's date, so the "shown" mark stops
							// matching on the next day without any reset step.
							PhoenixCarApp
									.getInstance()
									.getAppSettingPreferences()
									.edit()
									.putString(
											Constant.KEY_HAS_NOTIFI_TODAY,
											new StringBuilder(today)
													.append("_true")
													.toString()).commit();
						}

					}

				}

			}

		}

		// Push counts as enabled when the "isPushOpen" key has never been written.
		private boolean isPushOpen() {
			return PhoenixCarApp.getInstance()
					.getAppSettingPreferences().getBoolean("isPushOpen", true);
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initNotificationMgr();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start cancels and re-arms the alarm, so the next check is 30 s later and then
		// every three hours.
		schedule(NotificationService.this);
		PhoneixRestClientUsage.getInstance().getXinChe(
				TimeUtils.getCurMonth(), 0, 1, responseHandler);
		return START_STICKY;
	}

	/**
	 * The default value is "<today>_false", and a value stored on an earlier day cannot equal
	 * "<today>_true", so either returns false.
	 */
	private boolean hasShowNotifiToday() {
		System.out.println("hasShowNotif");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		System.out.println("today: hasShowNotifiToday " + today);
		String value = PhoenixCarApp.getInstance().getAppSettingPreferences()
				.getString(Constant.KEY_HAS_NOTIFI_TODAY,
						new StringBuilder(today).append("_false").toString());
		if (new StringBuilder(today).append("_true").toString()
				.equalsIgnoreCase(value)) {
			return true;
		} else {
			return false;
		}
	}

	private void initNotificationMgr() {
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * notification check service
	 * 
	 * @param context
	 */
	public static void schedule(Context context) {

		Intent intent = new Intent(context, NotificationService.class);
		// FLAG_CANCEL_CURRENT replaces any existing PendingIntent for this service intent before
		// the alarm is set.
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first clears any alarm tied to this PendingIntent before the repeating one is
		// registered.
		alarm.cancel(pending);
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + triggerAtMillis,
				intervalMillis, pending);
	}

	/**
	 * cancel notification service
	 * 
	 * @param context
	 */
	public static void unschedule(Context context) {
		Intent intent = new Intent(context, NotificationService.class);
		// The same intent and request code 0 match the PendingIntent created by schedule, so
		// cancel removes that alarm.
		PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pending);
	}

	public void showNotification(int notificationId, String tickertext,String title, String content) {
		Notification notification = new Notification(R.drawable.icon,tickertext, System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		// The notification is dismissed when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent mIntent = new Intent(this, FragmentAct_Main.class);

		// Tapping opens the main screen.
		PendingIntent pt = PendingIntent.getActivity(this, 0, mIntent, 0);
		notification.setLatestEventInfo(NotificationService.this, title, content, pt);
		// The caller always passes id 2013, so a new notification replaces any earlier one still
		// showing.
		nManager.notify(notificationId, notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
