/*
 * Registration packet fields that MsgPacket.encode writes: deviceId, sysVersion and tags as plain
 * values and appInfos as an array of objects. appInfos must be set before encoding because encode
 * iterates it, and the caller sets msgType to TYPE_REPORT.
 */
package com.tortemex.ipush.protocol.model;

import java.util.List;

/**
 * 注册信息：设备、系统版本、应用和标签，msg为设备信息JSON
 */
public class ReportMsgPacket extends MsgPacket {

	private String deviceId;
	private String sysVersion;
	private List<AppInfo> appInfos;
	private String tags;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSysVersion() {
		return sysVersion;
	}

	public void setSysVersion(String sysVersion) {
		this.sysVersion = sysVersion;
	}

	public List<AppInfo> getAppInfos() {
		return appInfos;
	}

	public void setAppInfos(List<AppInfo> appInfos) {
		this.appInfos = appInfos;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
