/*
 * Base packet with the type and msg that every line carries, plus the static codec between packets
 * and the one-line JSON form. encode chooses the extra fields by the packet's runtime class, not
 * by msgType. decode chooses the class by the type field, so only notify lines come back as a
 * subclass. DataClient calls encode before each write and decode on each line it reads.
 */
package com.tortemex.ipush.protocol.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送协议的包。线路格式：每行一个UTF-8的JSON对象，"type"为包类型，"msg"为消息文本，其余为各子类的字段：
 * 1 report (deviceId, sysVersion, tags, appInfos [{appId, appVersion, changeFlag}]),
 * 2 feedback (appId, msgId, msgStatus), 3 heartbeat (no fields), 4 notify (msgId, appId).
 * The client writes report, feedback and heartbeat and reads heartbeat and notify.
 */
public class MsgPacket {

	public static final byte TYPE_REPORT = 1;
	public static final byte TYPE_FEEDBACK = 2;
	public static final byte TYPE_HEARTBEAT = 3;
	public static final byte TYPE_NOTIFY = 4;

	private byte msgType;
	private String msg;

	public byte getMsgType() {
		return msgType;
	}

	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 编码为一行JSON（不含换行符）；null值的字段不写出。
	 */
	public static String encode(MsgPacket p) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("type", p.getMsgType());
		o.put("msg", p.getMsg());
		if (p instanceof ReportMsgPacket) {
			ReportMsgPacket r = (ReportMsgPacket) p;
			o.put("deviceId", r.getDeviceId());
			o.put("sysVersion", r.getSysVersion());
			o.put("tags", r.getTags());
			JSONArray infos = new JSONArray();
			// getAppInfos must be set before encoding because the loop iterates it; an empty list
			// gives an empty appInfos array.
			for (AppInfo info : r.getAppInfos()) {
				infos.put(new JSONObject().put("appId", info.getAppId())
						.put("appVersion", info.getAppVersion()).put("changeFlag", info.isChangeFlag()));
			}
			o.put("appInfos", infos);
		} else if (p instanceof FeedbackMsgPacket) {
			FeedbackMsgPacket f = (FeedbackMsgPacket) p;
			o.put("appId", f.getAppId());
			o.put("msgId", f.getMsgId());
			o.put("msgStatus", f.getMsgStatus());
		}
		return o.toString();
	}

	/**
	 * 解码一行：notify为NotifyMsgPacket，其它类型为MsgPacket（只有type和msg）。
	 */
	public static MsgPacket decode(String line) throws JSONException {
		JSONObject o = new JSONObject(line);
		MsgPacket p = new MsgPacket();
		// getInt throws JSONException when type is missing or not a number, and DataClient.read
		// then treats the connection as broken.
		if (o.getInt("type") == TYPE_NOTIFY) {
			NotifyMsgPacket n = new NotifyMsgPacket();
			// A missing msgId stays null rather than 0, and MsgModel later counts it as 0; appId
			// is required on notify lines, and getString throws without it.
			n.setMsgId(o.has("msgId") ? o.getLong("msgId") : null);
			n.setAppId(o.getString("appId"));
			p = n;
		}
		p.setMsgType((byte) o.getInt("type"));
		// A missing msg stays null instead of becoming an empty string.
		p.setMsg(o.optString("msg", null));
		return p;
	}
}
