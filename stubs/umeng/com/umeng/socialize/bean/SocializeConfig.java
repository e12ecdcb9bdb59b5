// Stand-in for the share config (com.umeng.socialize.bean.SocializeConfig) of the umeng social SDK
// (no registry serves it): keeps the platforms it is told.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public void setPlatforms(SHARE_MEDIA... medias) {
		platforms.clear();
		platforms.addAll(Arrays.asList(medias));
	}

	public void removePlatform(SHARE_MEDIA... medias) {
		platforms.removeAll(Arrays.asList(medias));
	}

	/**
	 * appId and contentUrl are ignored here; the SDK registers the WeChat app with them.
	 */
	public void supportWXPlatform(Context context, String appId, String contentUrl) {
		add(SHARE_MEDIA.WEIXIN);
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		add(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	private void add(SHARE_MEDIA media) {
		if (!platforms.contains(media))
			platforms.add(media);
	}
}
