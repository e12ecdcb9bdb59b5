package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the IPush push server (the long connection PushService keeps to push-server.example),
 * which can't be had here. Listens on 127.0.0.1:8888, the second of PushService.PORTS.
 * Speaks the line format of com.tortemex.ipush.protocol.model.MsgPacket: one JSON object per line,
 * "type" 1 report, 2 feedback, 3 heartbeat, 4 notify. It prints and records each line it reads,
 * answers each heartbeat with a heartbeat, and after each report sends a notify whose msg is
 * push_message.json from the data folder (system property stub.data, default stubs/data), with
 * message ids increasing from the start time in milliseconds.
 */
public class PushServer {

	/** What was read, in order: "report ...", "feedback app=A msgId=N status=S", "heartbeat". */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private final AtomicLong msgIds = new AtomicLong(System.currentTimeMillis());
	private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());
	private ServerSocket server;
	private volatile PrintWriter client;
	private volatile String appId;
	private volatile long lastMsgId;

	public static void main(String[] args) throws Exception {
		new PushServer().start();
		Thread.sleep(Long.MAX_VALUE);
	}

	public void start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8888));
		daemon(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					sockets.add(s);
					daemon(() -> serve(s));
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
		System.out.println("PushServer on 127.0.0.1:8888");
	}

	public void stop() throws IOException {
		server.close();
		synchronized (sockets) {
			for (Socket s : sockets)
				s.close();
		}
	}

	/** The id of the last notify sent. */
	public long lastMsgId() {
		return lastMsgId;
	}

	/** Sends the message file as a notify with this id to the latest connection. */
	public void sendNotify(long msgId) throws IOException {
		JsonObject p = new JsonObject();
		p.addProperty("type", 4);
		p.addProperty("msgId", msgId);
		p.addProperty("appId", appId);
		p.addProperty("msg", new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data"),
				"push_message.json")), StandardCharsets.UTF_8));
		lastMsgId = msgId;
		client.println(p);
		System.out.println("PushServer sent notify msgId=" + msgId);
	}

	private void serve(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			client = out;
			String line;
			while ((line = in.readLine()) != null) {
				JsonObject o = JsonParser.parseString(line).getAsJsonObject();
				int type = o.get("type").getAsInt();
				String text = line;
				if (type == 1) {
					JsonArray infos = o.getAsJsonArray("appInfos");
					JsonObject app = infos.get(0).getAsJsonObject();
					appId = app.get("appId").getAsString();
					text = "report device=" + str(o, "deviceId") + " sys=" + str(o, "sysVersion") + " app=" + appId
							+ " version=" + str(app, "appVersion") + " tags=" + str(o, "tags") + " msg=" + str(o, "msg");
				} else if (type == 2) {
					text = "feedback app=" + str(o, "appId") + " msgId=" + str(o, "msgId") + " status="
							+ str(o, "msgStatus");
				} else if (type == 3) {
					text = "heartbeat";
				}
				received.add(text);
				System.out.println("PushServer got " + text);
				if (type == 1) {
					sendNotify(msgIds.incrementAndGet());
				} else if (type == 3) {
					out.println("{\"type\":3}");
				}
			}
		} catch (Exception e) {
			System.out.println("PushServer connection: " + e);
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : null;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}
}
