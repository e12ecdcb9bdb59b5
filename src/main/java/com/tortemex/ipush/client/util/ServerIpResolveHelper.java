/*
 * Resolves a domain name to one of its addresses, picked at random on each call, or null when it
 * cannot be resolved.
 */
package com.tortemex.ipush.client.util;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public class ServerIpResolveHelper {

	/**
	 * 解析域名，随机返回其中一个地址；解析不到时返回null。
	 */
	public static String getRandomIp(Context ctx, String domain) {
		try {
			InetAddress[] addrs = InetAddress.getAllByName(domain);
			return addrs[new Random().nextInt(addrs.length)].getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
