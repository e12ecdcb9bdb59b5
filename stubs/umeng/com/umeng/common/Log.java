// Stand-in for com.umeng.common.Log of the umeng SDK (no registry serves it): only the LOG switch the app sets.
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}
