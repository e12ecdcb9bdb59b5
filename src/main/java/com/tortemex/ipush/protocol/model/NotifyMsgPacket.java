/*
 * Notify packet fields filled by MsgPacket.decode; msgId is a boxed Long so that a line without
 * one can leave it null.
 */
package com.tortemex.ipush.protocol.model;

/**
 * 服务器推送的消息，msg为消息JSON
 */
public class NotifyMsgPacket extends MsgPacket {

	private Long msgId;
	private String appId;

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
