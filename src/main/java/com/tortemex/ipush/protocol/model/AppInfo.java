/*
 * Plain holder for one app's id, version and change flag; MsgPacket.encode writes each AppInfo as
 * one object in a report's appInfos array.
 */
package com.tortemex.ipush.protocol.model;

public class AppInfo {

	private String appId;
	private String appVersion;
	private boolean changeFlag;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public boolean isChangeFlag() {
		return changeFlag;
	}

	public void setChangeFlag(boolean changeFlag) {
		this.changeFlag = changeFlag;
	}
}
