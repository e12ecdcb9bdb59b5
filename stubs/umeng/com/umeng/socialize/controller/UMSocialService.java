// Stand-in for com.umeng.socialize.controller.UMSocialService of the umeng social SDK (no registry serves
// it): openShare shares through Android's own share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	/**
	 * Ignores forceLogin and the config's platforms, which the SDK's share board honours.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		String text = shareMedia == null ? shareContent : shareContent + " " + shareMedia.toUrl();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
