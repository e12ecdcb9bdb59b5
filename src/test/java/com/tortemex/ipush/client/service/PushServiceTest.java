package com.tortemex.ipush.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.jalvobex.phoenixcar.AppTestBase;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.service.notifiction.CustomerReceiver;
import com.jalvobex.phoenixcar.ui.activity.Act_CarDetail;
import com.jalvobex.phoenixcar.ui.fragment.FragmentAct_Main;
import com.tortemex.ipush.client.event.DataReadEvent;
import com.tortemex.ipush.client.util.AndroidHelper;
import com.tortemex.ipush.client.util.PushHelper;
import com.tortemex.ipush.protocol.model.NotifyMsgPacket;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import stub.PushServer;

/**
 * The push client against the stub push server (EventService stays until its call is made);
 * an opened message that is no car; PushService's duplicate check and its states.
 */
public class PushServiceTest extends AppTestBase {

	private static final String RECEIVED = "com.tortemex.ipush.intent.NOTIFICATION_RECEIVED";
	private static final String PKG = "com.jalvobex.phoenixcar";

	@Test
	public void registersReceivesOpensDropsDuplicatesAndBeats() throws Exception {
		final PushServer server = new PushServer();
		server.start();
		try {
			Intent init = shadowOf(app).getNextStartedService();
			PushService push = Robolectric.buildService(PushService.class, init).create().startCommand(0, 1).get();
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
					push.onBind(init));
			final ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
			waitFor(() -> nm.size() == 1);
			final long id = server.lastMsgId();
			assertTrue(server.received.get(0), server.received.get(0)
					.startsWith("report device=" + AndroidHelper.getDeviceID(app) + " "));
			assertTrue(server.received.get(0).contains(" app=" + PKG + " "));
			assertTrue(server.received.contains(feedback(id, 0)));
			assertEquals("" + id, received().get(0).getStringExtra("MsgId"));

			Notification n = nm.getAllNotifications().get(0);
			EventService opened = startEvent(shadowOf(n.contentIntent).getSavedIntent());
			waitFor(() -> server.received.contains(feedback(id, 1)) && shadowOf(app).peekNextStartedActivity() != null);
			assertTrue(shadowOf(opened).isStoppedBySelf());
			Intent detail = shadowOf(app).getNextStartedActivity();
			assertEquals(Act_CarDetail.class.getName(), detail.getComponent().getClassName());
			assertEquals("123456", ((CarInfoBean) detail.getSerializableExtra("carinfo")).getId());

			server.sendNotify(id);
			server.sendNotify(id + 1);
			waitFor(() -> received().size() == 2);
			assertEquals("" + (id + 1), received().get(1).getStringExtra("MsgId"));
			assertEquals(1, count(server.received, feedback(id, 0)));

			Intent beat = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
					.getNextScheduledAlarm().operation).getSavedIntent();
			EventService beating = startEvent(beat);
			waitFor(() -> server.received.contains("heartbeat") && shadowOf(beating).isStoppedBySelf());
		} finally {
			server.stop();
		}
	}

	@Test
	public void openedMessageWithoutACarOpensTheMainScreen() {
		new CustomerReceiver().onReceive(app, new Intent("com.tortemex.ipush.intent.NOTIFICATION_OPENED").putExtra("Msg", "新车上市"));
		assertEquals(FragmentAct_Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notifyNotAboveTheLastIdIsDropped() {
		PushService push = Robolectric.buildService(PushService.class).create().get();
		PushService.ProcessThread thread = push.new ProcessThread(push);
		PushHelper.setLastMsgId(app, 7L);
		thread.handleEvent(new DataReadEvent(notify(7)));
		assertEquals(0, received().size());
		assertEquals(7, PushHelper.getLastMsgId(app));
		thread.handleEvent(new DataReadEvent(notify(8)));
		assertEquals("8", received().get(0).getStringExtra("MsgId"));
		assertEquals(8, PushHelper.getLastMsgId(app));
	}

	@Test
	public void waitingStateIsLeftOnlyByResume() throws Exception {
		PushHelper.setServiceStateToSP(app, PushService.State.waiting);
		final ServiceController<PushService> c = Robolectric.buildService(PushService.class,
				order("START")).create().startCommand(0, 1);
		assertEquals(PushService.State.init, c.get().state);
		assertEquals(PushService.State.waiting, PushHelper.getServiceStateFromSP(app));
		c.withIntent(order("RESUME")).startCommand(0, 2);
		assertEquals(PushService.State.running, PushHelper.getServiceStateFromSP(app));
		waitFor(() -> c.get().state == PushService.State.stopped);
		assertNull(PushService.State.getInstance(4));
	}

	/** Starts EventService with the intent, as an alarm or a notification does; it must not stop before its call. */
	private static EventService startEvent(Intent intent) {
		EventService service = Robolectric.buildService(EventService.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		assertFalse(shadowOf(service).isStoppedBySelf());
		return service;
	}

	private Intent order(String type) {
		return new Intent(app, PushService.class).putExtra("OT", "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_" + type);
	}

	private static NotifyMsgPacket notify(long id) {
		NotifyMsgPacket p = new NotifyMsgPacket();
		p.setMsgId(id);
		p.setAppId(PKG);
		p.setMsg("{\"notifyType\":\"1\",\"title\":\"t\",\"content\":\"c\",\"feedback\":\"f\"}");
		return p;
	}

	private static String feedback(long id, int status) {
		return "feedback app=" + PKG + " msgId=" + id + " status=" + status;
	}

	private static int count(List<String> lines, String line) {
		int n = 0;
		synchronized (lines) {
			for (String l : lines)
				n += l.equals(line) ? 1 : 0;
		}
		return n;
	}

	private List<Intent> received() {
		List<Intent> all = shadowOf(app).getBroadcastIntents(), found = new ArrayList<Intent>();
		synchronized (all) {
			for (Intent i : all)
				if (RECEIVED.equals(i.getAction()))
					found.add(i);
		}
		return found;
	}
}
