/*
 * Keeps a long-lived connection to the push server on a ProcessThread that owns a DataClient, and
 * turns incoming packets into app broadcasts and optional notifications. The state field, also
 * written to storage through PushHelper, controls startOrResumeService. runProcess sets running
 * and starts a new thread, pauseService sets waiting, and onDestroy or a broken pipe sets stopped.
 * Clients such as EventService bind to PushBinder to request heartbeats, tag registration and
 * feedback. Heartbeat liveness uses a stored flag: sending a heartbeat sets it to 1, any
 * non-notify packet read clears it to 0, and finding it still 1 at the next heartbeat forces a
 * reconnect.
 */
package com.tortemex.ipush.client.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.tortemex.ipush.client.DataClient;
import com.tortemex.ipush.client.event.DataReadEvent;
import com.tortemex.ipush.client.event.IEvent;
import com.tortemex.ipush.client.event.IEventListener;
import com.tortemex.ipush.client.model.MsgModel;
import com.tortemex.ipush.client.util.AndroidHelper;
import com.tortemex.ipush.client.util.PushHelper;
import com.tortemex.ipush.client.util.ServerIpResolveHelper;
import com.tortemex.ipush.protocol.model.AppInfo;
import com.tortemex.ipush.protocol.model.FeedbackMsgPacket;
import com.tortemex.ipush.protocol.model.MsgPacket;
import com.tortemex.ipush.protocol.model.NotifyMsgPacket;
import com.tortemex.ipush.protocol.model.ReportMsgPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建立与IPush服务器的长连接，获取并处理通知消息。未做网络状态的检测，
 * 所以应用需要在开机、网络变化、应用自身的生命周期中适时发送启动PushService的Intent.
 */
public class PushService extends Service {

	private final static String TAG = "PushService";
	private static final String RUN_DOMAIN = "push-server.example";
	private static final String DEBUG_IP = "203.0.113.10";
	/**
	 * DataClient receives both ports together with the chosen server address.
	 */
	private static final int[] PORTS = { 80, 8888 };

	/**
	 * Each shown notification takes two increments, one for the PendingIntent request code and one
	 * for the notification id. From 1, the first notification therefore uses 2 and 3. Distinct
	 * request codes keep one tap intent from replacing another.
	 */
	private static AtomicInteger ai = new AtomicInteger(1);
	public enum State {
		init(0), running(1), stopped(2), waiting(3);

		private int value;

		State(int val) {
			this.value = val;
		}

		public int intValue() {
			return this.value;
		}

		/**
		 * Values 0 to 3 map to the constants, and any other value returns null. This is why
		 * readers of the stored state check for null.
		 */
		public static State getInstance(int val) {
			State sta = init;
			switch (val) {
			case 0:
				sta = init;
				break;
			case 1:
				sta = running;
				break;
			case 2:
				sta = stopped;
				break;
			case 3:
				sta = waiting;
				break;
			default:
				sta = null;
				break;
			}
			return sta;

		}
	}

	/**
	 * Outer Binder.
	 */
	private PushBinder binder = new PushBinder(this);
	/**
	 * Inner Listener.
	 */
	private ProcessThread processThread;

	/**
	 * onCreate sets this in memory only, so the stored copy can still say waiting or running from
	 * an earlier run.
	 */
	public State state;

	@Override
	public void onCreate() {
		super.onCreate();
		state = State.init;
	}

	/**
	 * 暂停服务，销毁连接并改变状态为waiting
	 * 
	 */
	public void pauseService() {
		Log.d(TAG, "pause PushService");

		state = State.waiting;

		PushHelper.setServiceStateToSP(this, state);
		if (processThread != null) {
			processThread.destoryDataClient();
		}
		processThread = null;
	}

	/**
	 * 启动或恢复服务
	 * 
	 */
	public void startOrResumeService(String orderType) {
		// A running instance ignores every order except RESTART. The branching then uses the
		// stored state, which shadows the field. For example, after pauseService stores waiting, a
		// START order does nothing and only RESUME reconnects.
		if (!state.equals(State.running)
				|| "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_RESTART".equals(orderType)) {

			State state = PushHelper.getServiceStateFromSP(PushService.this);
			if (state == null) {
				state = State.init;
			}
			if (state.equals(State.waiting)) {
				if ("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_RESUME".equals(orderType)) {
					runProcess();
				}
			} else if ("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START".equals(orderType)) {
				runProcess();
			} else if ("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_RESTART".equals(orderType)) {
				// The old client is destroyed before a new thread is created, so two connections
				// never run side by side after a restart.
				if (processThread != null) {
					processThread.destoryDataClient();
					processThread = null;
				}
				runProcess();

			}
		}
	}

	/**
	 * 重新建立连接
	 * 
	 */
	private void runProcess() {
		// Both the field and the stored copy are set to running before the thread starts, so a
		// heartbeat arriving during the connect sees running.
		state = State.running;
		PushHelper.setServiceStateToSP(this, state);
		processThread = new ProcessThread(this);
		processThread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			String orderType = intent.getStringExtra("OT");
			Log.d(TAG, "PushService onStartCommand : " + orderType);
			startOrResumeService(orderType);

		} else {// 若被异常终止过，重新启动服务
			// A null intent is what the system passes when it recreates a START_STICKY service, so
			// it is treated as START.
			Log.d(TAG, "onStartCommand intent is null. restarting...");
			startOrResumeService("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START");
		}
		/* 服务被异常终止后会重新启动 */
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.state = State.stopped;
		if (processThread != null) {
			processThread.destoryDataClient();
		}
		processThread = null;
		Log.d(TAG, "PushService onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind rather than onBind when clients bind
		// again.
		return true;
	}

	public void sendNotification(MsgModel nm) {
		Bundle bundle = new Bundle();
		bundle.putString("OT", "com.tortemex.ipush.client.EVENT_ORDER_TYPE_NOTIFICATION");
		bundle.putSerializable("NM", nm);
		Intent intent = new Intent("com.tortemex.ipush.intent.NOTIFICATION_RECEIVED");
		intent.setPackage(getPackageName());
		intent.addCategory(nm.getAppId());
		intent.putExtra("MsgId", "" + nm.getMsgId());
		intent.putExtra("AppId", nm.getAppId());
		intent.putExtra("Msg", nm.getJsonStr());
		sendBroadcast(intent);

		// The received broadcast is always sent, but a notification is shown only when the stored
		// flag is set. Tapping it starts EventService with the notification order.
		boolean notificationFlag = PushHelper.getNotificationFlag(this);
		if (notificationFlag) {
			Intent intent_dist = new Intent(this, EventService.class);
			intent_dist.putExtras(bundle);
			PendingIntent pintent = PendingIntent.getService(this, ai.addAndGet(1), intent_dist,
					PendingIntent.FLAG_ONE_SHOT);
			AndroidHelper.sendNotification(this, ai.addAndGet(1), nm.getTitle(), nm.getContent(),
					pintent);
		}
	}

	public void sendMessage(MsgModel nm) {
		Log.d(TAG, "Receive a message.");
		Intent intent = new Intent("com.tortemex.ipush.intent.ACTION_MESSAGE_RECEIVED");
		intent.setPackage(getPackageName());
		intent.addCategory(nm.getAppId());
		intent.putExtra("MsgId", "" + nm.getMsgId());
		intent.putExtra("AppId", nm.getAppId());
		intent.putExtra("Msg", nm.getJsonStr());
		sendBroadcast(intent);
	}

	public void sendConfigMessage(MsgModel nm) {
		Log.i(TAG, "Receive a configure.");
	}

	/**
	 * Type "1" becomes a notification, "2" a broadcast message, and "3" is only logged. Any other
	 * type is dropped.
	 */
	public void processMessage(NotifyMsgPacket p) throws JSONException {
		MsgModel nofi = new MsgModel(p);
		if ("1".equals(nofi.getType())) {
			sendNotification(nofi);
		} else if ("2".equals(nofi.getType())) {
			sendMessage(nofi);
		} else if ("3".equals(nofi.getType())) {
			sendConfigMessage(nofi);
		}

	}

	/**
	 * 连接、写数据的阻塞线程
	 * 
	 */
	class ProcessThread extends Thread implements IEventListener {

		private DataClient dataClient;
		private Context ctx;

		public ProcessThread(Context ctx) {
			this.ctx = ctx;
		}

		/**
		 * 销毁DataClient，释放线程和资源
		 * 
		 */
		public void destoryDataClient() {
			if (dataClient != null) {
				dataClient.destroy();
			}
			dataClient = null;
		}

		/**
		 * 向服务器发送心跳指令
		 * 
		 */
		public void tick() {
			if (dataClient != null) {
				dataClient.tick();
			} else {
				Log.w(TAG, "dataClient is null in heartbeat.");
			}
		}

		@Override
		public void run() {
			// Debug mode uses the fixed address. Otherwise one address is resolved for RUN_DOMAIN
			// through ServerIpResolveHelper.
			String ip = DEBUG_IP;
			if (!PushHelper.isDebugMode(ctx)) {
				ip = ServerIpResolveHelper.getRandomIp(ctx, RUN_DOMAIN);
			}
			dataClient = new DataClient(this, ip, PORTS);
			// dataClient can be set to null by destoryDataClient or by the BROKEN_PIPE branch of
			// handleEvent, so it is checked again before reading.
			dataClient.connect();

			if (dataClient != null) {
				dataClient.read();
			} else {
				Log.w(TAG, "dataclient is null....");

			}
		}

		/**
		 * 向服务器发送注册信息
		 */
		public void register(String tags, String msg) {
			ReportMsgPacket rp = new ReportMsgPacket();
			rp.setDeviceId(AndroidHelper.getDeviceID(ctx));
			rp.setSysVersion(AndroidHelper.getSystemVersionInfo(ctx));
			// The JSON starts from msg, or empty when msg is null or unparsable, and gains brand,
			// model and net. It also gets FirstRun "1" when checkFirstRun says so. The report
			// always lists only the current app, with its change flag set.
			JSONObject jobj = null;
			try {
				if (msg == null) {
					jobj = new JSONObject();
				} else {
					jobj = new JSONObject(msg);
				}
			} catch (JSONException e) {
			}

			if (jobj == null) {
				jobj = new JSONObject();
			}
			try {
				jobj.put("brand", AndroidHelper.getBrand(ctx));
				jobj.put("model", AndroidHelper.getModel(ctx));
				jobj.put("net", AndroidHelper.getActiveNetworkType(ctx));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (PushHelper.checkFirstRun(ctx)) {
				Log.d(TAG, "first run.");
				try {
					jobj.put("FirstRun", "1");
				} catch (JSONException e) {
				}
			}

			String s = jobj.toString();
			List<AppInfo> list = new ArrayList<AppInfo>();
			AppInfo info = new AppInfo();
			info.setAppId(AndroidHelper.getCurrentAppID(ctx));
			info.setAppVersion(AndroidHelper.getCurrentVersion(ctx));
			info.setChangeFlag(true);
			list.add(info);

			rp.setAppInfos(list);
			if (tags != null) {
				rp.setTags(tags);
			}

			if (s != null) {
				rp.setMsg(s);
			}

			rp.setMsgType(MsgPacket.TYPE_REPORT);
			if (dataClient != null) {
				Log.d(TAG, "Send a report to server.");
				dataClient.writePacket(rp);
			} else {
				Log.w(TAG, "dataClient is null.(Send report)");

			}
		}

		public void feedback(String appId, long msgId, String fb, int msgStatus) {
			FeedbackMsgPacket pp = new FeedbackMsgPacket();
			pp.setAppId(appId);
			pp.setMsgId(msgId);
			pp.setMsgStatus((byte) msgStatus);
			pp.setMsgType(MsgPacket.TYPE_FEEDBACK);
			String msg = "";
			// A null or empty fb yields msg "", and anything else yields {"feedback": fb}.
			if (fb != null && !"".equals(fb)) {
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("feedback", fb);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
				msg = jobj.toString();
			}
			pp.setMsg(msg);
			if (dataClient != null) {
				Log.d(TAG, "Send a feedback to server.");
				dataClient.writePacket(pp);
			} else {
				Log.w(TAG, "dataClient is null.(Send feedback)");

			}
		}

		@Override
		public void handleEvent(IEvent event) {
			if (event.getEventType() == IEvent.DATA_READ) {
				DataReadEvent dataEvt = (DataReadEvent) event;

				MsgPacket mp = dataEvt.getData();

				if (mp instanceof NotifyMsgPacket) {
					NotifyMsgPacket p = (NotifyMsgPacket) dataEvt.getData();
					Log.d(TAG,
							p.getMsgId() + "->" + p.getMsg());

					String feedback = null;
					String notifyType = null;
					try {
						// getString throws on a missing key. A message lacking "feedback"
						// therefore leaves notifyType null as well, and the packet skips the
						// duplicate check.
						JSONObject jobj = new JSONObject(p.getMsg());
						feedback = jobj.getString("feedback");
						notifyType = jobj.getString("notifyType");
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
					}
					Long msgId = p.getMsgId();
					// Only notifyType "1" packets with a nonzero id are deduplicated. With a
					// stored last id of 41, an incoming 41 is dropped. An incoming 42 is
					// acknowledged with status 0, stored, then processed.
					if ((msgId != null && msgId != 0L) && (notifyType != null)
							&& "1".equals(notifyType)) {// 处理Notify消息
						long lastMsgId = PushHelper.getLastMsgId(ctx);
						if (msgId > lastMsgId) {
							feedback(p.getAppId(), p.getMsgId(), feedback, 0);
							PushHelper.setLastMsgId(ctx, msgId);
							try {
								PushService.this.processMessage(p);
							} catch (JSONException e) {
								Log.e(TAG, e.getMessage());
							}
						} else {
							Log.w(TAG, "msgId("+msgId+") is smaller than lastMsgId(" + lastMsgId + ").");
						}
					} else {
						try {
							PushService.this.processMessage(p);
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage());
						}
					}

				} else {
					// Any packet that is not a notify packet counts as the server's reply and
					// clears the heartbeat flag checked in sendHeartBeat.
					PushHelper.setHeartBeatFlag(ctx, 0);
				}

			} else if (event.getEventType() == IEvent.CONNECTED) {
				// 延迟0.5秒再发送注册信息
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}

				/**
				 * 发送register
				 */
				Set<String> set = PushHelper.getTags(ctx);
				// A set {a, b} yields ",a,b,". No tags leaves this null, so the report carries no
				// tags.
				StringBuffer tag_str = null;
				if (set != null && set.size() > 0) {
					tag_str = new StringBuffer(",");
					for (String tag : set) {
						tag_str.append(tag + ",");
					}
				}
				register((tag_str == null ? null : tag_str.toString()), null);
			} else if (event.getEventType() == IEvent.BROKEN_PIPE) {
				Log.e(TAG, "IEvent.BROKEN_PIPE");

				// Only the in-memory state becomes stopped, and the stored copy stays running. The
				// next sendHeartBeat sees stopped and reconnects.
				dataClient = null;
				PushService.this.state = PushService.State.stopped;
				PushService.this.processThread = null;
			}
		}


	}

	public class PushBinder extends Binder {
		private Context ctx = null;

		public PushBinder(Context ctx) {
			this.ctx = ctx;
		}

		/**
		 * 重连时，发送心跳
		 */
		public void sendHeartBeat() {

			// Init or stopped triggers a START order. startOrResumeService still consults the
			// stored state, so a stored waiting keeps the service idle.
			if (PushService.this.state.equals(State.init)
					|| PushService.this.state.equals(State.stopped)) {
				Log.d(TAG, "PushService restarting ... ");
				PushService.this
						.startOrResumeService("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START");
			} else {
				if (PushService.this.state.equals(State.running)) {
					try {
						Log.d(TAG, "Send a heartBeat To Server");
						int hbeatflag = PushHelper.getHeartBeatFlag(ctx);

						// A flag still at 1 means no packet arrived since the last heartbeat. The
						// connection is torn down and a new one started, and the flag is reset
						// afterwards.
						if (hbeatflag == 1) {
							PushService.this.processThread
									.destoryDataClient();

							PushService.this.state = State.stopped;
							PushService.this.processThread = null;

							PushService.this
									.startOrResumeService("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START");

							PushHelper.setHeartBeatFlag(ctx, 0);
						} else {
							PushService.this.processThread.tick();
							PushHelper.setHeartBeatFlag(ctx, 1);
						}

					} catch (Exception e) {
						// Any failure while sending the heartbeat discards the thread and marks
						// the service stopped, so the next heartbeat reconnects.
						if (PushService.this.processThread != null) {
							Log.e(TAG,
									"DataClient err sendHeartBeat : "
											+ e.getMessage());
							PushService.this.processThread
									.destoryDataClient();

							PushService.this.state = State.stopped;
							PushService.this.processThread = null;
						}
					}
				} else if (PushService.this.state.equals(State.waiting)) {

				}
			}
		}

		/**
		 * 暂停PushService
		 */
		public void stop() {
			PushService.this.pauseService();
		}

		/**
		 * Registration runs on a new thread rather than the binder caller's. The tags are joined
		 * as ",a,b,". Nothing is sent when there are no tags or no ProcessThread, and the tags are
		 * not saved here.
		 */
		public void setTags(final String... tags) {
			final Thread thread = new Thread() {
				public void run() {
					Log.d(TAG, "add tags : " + tags);
					if (tags != null && tags.length > 0) {
						String tags_str = ",";
						for (String tag : tags) {
							tags_str = tags_str + tag + ",";
						}

						if (PushService.this.processThread != null) {
							PushService.this.processThread.register(tags_str, null);
						}
					}
				}
			};
			thread.start();

		}

		public void feedback(final String appId, final long msgId,
				final String fb, final int msgStatus) {
			final Thread thread = new Thread() {
				public void run() {
					// processThread is read once into a local, so a concurrent reset to null
					// between the check and the call cannot break the call.
					ProcessThread current = PushService.this.processThread;
					if (current != null) {
						current.feedback(appId, msgId, fb, msgStatus);
					}
				}
			};
			thread.start();
		}

	}
}
