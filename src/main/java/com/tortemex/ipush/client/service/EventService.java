/*
 * Handles one-shot commands passed in the "OT" extra and then stops itself. An alarm command asks
 * PushService for a heartbeat: it starts PushService if needed, binds to it, calls sendHeartBeat,
 * then unbinds. A notification-tap command first broadcasts an opened event for the message's app,
 * then binds PushService to send a feedback packet. Each binding path calls stopSelf(startId)
 * inside onServiceConnected, and every other path reaches the stopSelf at the end of
 * onStartCommand.
 */
package com.tortemex.ipush.client.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.tortemex.ipush.client.model.MsgModel;
import com.tortemex.ipush.client.util.AndroidHelper;
import com.tortemex.ipush.client.util.PushHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该服务用于监听某些操作，如心跳定时、点击通知消息等，并分发、处理，然后自动关闭。
 */
public class EventService extends Service {

	private final static String TAG = "EventService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		if (intent != null) {
			String orderType = intent.getStringExtra("OT");
			Log.d(TAG, "EventService onStartCommand : " + orderType);
			if ("com.tortemex.ipush.client.EVENT_ORDER_TYPE_ALARM".equals(orderType)) {
				// A heartbeat is attempted only when AndroidHelper reports connectivity; otherwise
				// the command only logs and stops.
				if (AndroidHelper.isConnected(EventService.this)) {
					/**
					 * 若等待网络阻塞状态，返回
					 */
					PushService.State state = PushHelper
							.getServiceStateFromSP(EventService.this);
					// The state comes from the copy PushService stores through PushHelper, not
					// from a live instance. Waiting is what pauseService writes, so the empty
					// branch sends nothing and falls through to stopSelf.
					if (state != null && state.equals(PushService.State.waiting)) {
					} else {
						final Intent serviceIntent = new Intent(
								EventService.this, PushService.class);
						/**
						 * 检测PushService是否启动
						 */
						if (!AndroidHelper.checkService(EventService.this)) {
							Log.d(TAG, "PushService restarting ... ");
							serviceIntent.putExtra("OT",
									"com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START");
							startService(serviceIntent);
						}

						final EventService service = this;
						ServiceConnection conn = new ServiceConnection() {
							PushService.PushBinder binder;

							@Override
							public void onServiceConnected(
									ComponentName className, IBinder ibinder) {
								binder = (PushService.PushBinder) ibinder;
								binder.sendHeartBeat();
								// Unbinds and stops as soon as the one call is made, so each alarm
								// holds the binding only briefly.
								service.unbindService(this);
								service.stopSelf(startId);
							}

							@Override
							public void onServiceDisconnected(
									ComponentName classname) {
							}
						};
						// When bindService returns false, the connection callback never runs, so
						// control falls through to the final stopSelf instead of leaving this
						// service alive.
						if (bindService(serviceIntent, conn, Context.BIND_IMPORTANT))
							return START_NOT_STICKY;
					}
				} else {
					Log.d(TAG, "无可用网络用于心跳");
				}
			} else if ("com.tortemex.ipush.client.EVENT_ORDER_TYPE_NOTIFICATION".equals(orderType)) {
				Intent notiIntent = new Intent("com.tortemex.ipush.intent.NOTIFICATION_OPENED");
				notiIntent.setPackage(getPackageName());
				// "NM" is the MsgModel that PushService.sendNotification put into the
				// PendingIntent for this notification.
				final MsgModel nm = (MsgModel) intent.getSerializableExtra("NM");
				// setPackage and the app-id category limit the broadcast to receivers in this
				// package that filter on that app id.
				notiIntent.addCategory(nm.getAppId());
				notiIntent.putExtra("MsgId", "" + nm.getMsgId());
				notiIntent.putExtra("AppId", nm.getAppId());
				notiIntent.putExtra("Msg", nm.getJsonStr());
				sendBroadcast(notiIntent);
				/**
				 * 启动PushService，向服务器发送反馈指令
				 */
				final Intent serviceIntent = new Intent(this, PushService.class);
				// feedback stays null when the JSON has no "feedback" key or fails to parse, and
				// ProcessThread.feedback then sends an empty msg.
				String feedback = null;
				try {
					feedback = new JSONObject(nm.getJsonStr())
							.getString("feedback");
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
				final String fb = feedback;

				final EventService service = this;
				ServiceConnection conn = new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName className,
							IBinder ibinder) {
						PushService.PushBinder binder = (PushService.PushBinder) ibinder;
						// Status 1 is sent here on tap, while ProcessThread.handleEvent sends
						// status 0 when the packet first arrives.
						binder.feedback(nm.getAppId(), nm.getMsgId(), fb, 1);
						service.unbindService(this);
						service.stopSelf(startId);
					}

					@Override
					public void onServiceDisconnected(ComponentName classname) {
					}
				};
				if (bindService(serviceIntent, conn, Context.BIND_IMPORTANT))
					return START_NOT_STICKY;
			}

		}
		// A command that binds PushService stops once its call is made; every other command stops
		// here. START_NOT_STICKY keeps the system from recreating it with a null intent.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
