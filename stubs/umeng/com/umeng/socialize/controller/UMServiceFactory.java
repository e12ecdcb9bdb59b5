// Stand-in for com.umeng.socialize.controller.UMServiceFactory of the umeng social SDK (no registry serves it).
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
