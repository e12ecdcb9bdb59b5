/*
 * Carries only a type code, one of the IEvent constants given by DataClient.
 */
package com.tortemex.ipush.client.event;

/**
 * 不带数据的事件：CONNECTED 或 BROKEN_PIPE
 */
public class ConnectionEvent implements IEvent {

	private int type;

	public ConnectionEvent(int type) {
		this.type = type;
	}

	@Override
	public int getEventType() {
		return type;
	}
}
