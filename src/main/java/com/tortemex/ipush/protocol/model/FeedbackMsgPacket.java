/*
 * Feedback packet fields; encode writes appId, msgId and msgStatus beside type and msg. Nothing
 * here sets msgType, so the sender sets TYPE_FEEDBACK.
 */
package com.tortemex.ipush.protocol.model;

/**
 * 消息反馈：msgStatus 0 已收到，1 已打开
 */
public class FeedbackMsgPacket extends MsgPacket {

	private String appId;
	private long msgId;
	private byte msgStatus;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public byte getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(byte msgStatus) {
		this.msgStatus = msgStatus;
	}
}
