/*
 * Keeps one line-based TCP connection to the push server and turns what it reads into events for
 * the listener. connect tries the ports in order and reports CONNECTED for the first that accepts;
 * read then blocks until the stream ends and reports BROKEN_PIPE, at most once, because it calls
 * destroy first. writePacket and tick share the output stream that connect sets. The volatile
 * destroyed flag lets destroy, called from another thread, stop both connect and read from
 * reporting anything.
 */
package com.tortemex.ipush.client;

import com.tortemex.ipush.client.event.ConnectionEvent;
import com.tortemex.ipush.client.event.DataReadEvent;
import com.tortemex.ipush.client.event.IEvent;
import com.tortemex.ipush.client.event.IEventListener;
import com.tortemex.ipush.protocol.model.MsgPacket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 与推送服务器的长连接（纯Java，不依赖Android）。包的格式见MsgPacket，事件交给IEventListener处理。
 */
public class DataClient {

	private IEventListener listener;
	private String ip;
	private int[] ports;
	private Socket socket;
	private OutputStream out;
	/** Set by destroy: a connection closed on purpose is not reported as a broken pipe. */
	private volatile boolean destroyed;

	public DataClient(IEventListener listener, String ip, int[] ports) {
		this.listener = listener;
		this.ip = ip;
		this.ports = ports;
	}

	/**
	 * 依次尝试各端口，连上后发出已连接事件；都连不上时不发事件，随后的read报告断开。
	 */
	public void connect() {
		// A null ip skips the loop entirely, so read's disconnect event is the only one raised.
		for (int i = 0; ip != null && i < ports.length; i++) {
			try {
				Socket s = new Socket();
				// 5000 ms is the timeout for each port; a timeout or refusal lands in the catch
				// and moves on to the next port.
				s.connect(new InetSocketAddress(ip, ports[i]), 5000);
				if (destroyed) { // destroyed while connecting
					s.close();
					return;
				}
				out = s.getOutputStream();
				socket = s;
				listener.handleEvent(new ConnectionEvent(IEvent.CONNECTED));
				return;
			} catch (Exception e) {
				// try the next port
			}
		}
	}

	/**
	 * 阻塞读包，每个包发出一个DataReadEvent；流结束、出错或未连接时发出断开事件。
	 */
	public void read() {
		try {
			if (socket != null) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					listener.handleEvent(new DataReadEvent(MsgPacket.decode(line)));
				}
			}
		} catch (Exception e) {
			// reported below as a broken pipe
		}
		// Calling destroy here closes the socket after a read error, and the flag it sets keeps a
		// repeated read from reporting a second time.
		if (!destroyed) {
			destroy();
			listener.handleEvent(new ConnectionEvent(IEvent.BROKEN_PIPE));
		}
	}

	/**
	 * 发送一个包；未连接或写失败时忽略，断开由read报告。多个线程都会写，所以同步。
	 */
	public synchronized void writePacket(MsgPacket packet) {
		try {
			// The newline ends the packet, matching readLine on the receiving side.
			out.write((MsgPacket.encode(packet) + "\n").getBytes("UTF-8"));
			out.flush();
		} catch (Exception e) {
			// a broken connection is reported by read
		}
	}

	/**
	 * 发送心跳包
	 */
	public void tick() {
		MsgPacket heartbeat = new MsgPacket();
		heartbeat.setMsgType(MsgPacket.TYPE_HEARTBEAT);
		writePacket(heartbeat);
	}

	public void destroy() {
		destroyed = true;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
	}
}
