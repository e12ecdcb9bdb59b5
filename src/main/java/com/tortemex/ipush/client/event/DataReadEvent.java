/*
 * Wraps one decoded packet, so a listener recognises it by DATA_READ and reads it with getData.
 */
package com.tortemex.ipush.client.event;

import com.tortemex.ipush.protocol.model.MsgPacket;

public class DataReadEvent implements IEvent {

	private MsgPacket data;

	public DataReadEvent(MsgPacket data) {
		this.data = data;
	}

	public MsgPacket getData() {
		return data;
	}

	@Override
	public int getEventType() {
		return DATA_READ;
	}
}
