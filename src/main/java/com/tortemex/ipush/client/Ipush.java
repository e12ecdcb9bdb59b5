/*
 * Sets up the push client for an app: stores the notification flag, starts PushService with a
 * start order, then schedules a repeating wake-up alarm that delivers an alarm order to
 * EventService.
 */
package com.tortemex.ipush.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tortemex.ipush.client.service.EventService;
import com.tortemex.ipush.client.service.PushService;
import com.tortemex.ipush.client.util.PushHelper;

/**
 * 推送入口：保存通知开关，启动PushService，并定时触发EventService发送心跳。
 */
public class Ipush {

	/**
	 * @param minutes 心跳间隔（分钟）
	 * @param notify  收到通知消息时是否显示通知
	 */
	public static void init(Context ctx, int minutes, boolean notify) {
		PushHelper.setNotificationFlag(ctx, notify);

		Intent service = new Intent(ctx, PushService.class);
		service.putExtra("OT", "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START");
		ctx.startService(service);

		// The same PendingIntent each time, so a later init replaces the alarm rather than adding one.
		Intent event = new Intent(ctx, EventService.class);
		event.putExtra("OT", "com.tortemex.ipush.client.EVENT_ORDER_TYPE_ALARM");
		PendingIntent pintent = PendingIntent.getService(ctx, 0, event, PendingIntent.FLAG_UPDATE_CURRENT);
		// Converts minutes to milliseconds, e.g. 5 gives 300000; the first alarm fires one
		// interval from now and each later one after another interval, waking the device.
		long interval = minutes * 60 * 1000L;
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
				interval, pintent);
	}
}
