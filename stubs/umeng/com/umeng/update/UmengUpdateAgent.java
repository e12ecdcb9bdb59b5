// Stand-in for com.umeng.update.UmengUpdateAgent of the umeng update SDK (no registry serves it and its
// update server can't be had): keeps the settings the app makes; update() checks nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/**
	 * Stored but never read here; the SDK's update() applies these settings.
	 */
	private static boolean deltaUpdate = true;
	private static boolean updateAutoPopup = true;
	private static boolean updateOnlyWifi = true;

	public static void update(Context context) {
	}

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}
}
