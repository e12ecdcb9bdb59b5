/*
 * Turns a received notify packet into a serializable model: it parses the msg JSON once, keeps the
 * raw text and copies out the type, title and content.
 */
package com.tortemex.ipush.client.model;

import com.tortemex.ipush.protocol.model.NotifyMsgPacket;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条推送消息，随Intent传递。msg是JSON：notifyType（"1"通知，"2"消息，"3"配置）、title、content等。
 */
public class MsgModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private long msgId;
	private String jsonStr;
	private String type;
	private String title;
	private String content;

	/**
	 * @throws JSONException msg不是JSON或缺少notifyType时
	 */
	public MsgModel(NotifyMsgPacket p) throws JSONException {
		JSONObject jobj = new JSONObject(p.getMsg());
		appId = p.getAppId();
		// A packet without an id counts as id 0.
		msgId = p.getMsgId() == null ? 0 : p.getMsgId();
		jsonStr = p.getMsg();
		// getString throws when notifyType is missing, so such a packet never becomes a model;
		// optString gives an empty string for an absent title or content.
		type = jobj.getString("notifyType");
		title = jobj.optString("title");
		content = jobj.optString("content");
	}

	public String getAppId() {
		return appId;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
