/*
 * Static state shared with the activity: the application context, the location client and its
 * enable flag, and an IP address.
 */
package com.neusoft.saca.emm.platform.developer;

import android.content.Context;

import com.baidu.location.LocationClient;

public class PlatformUtil {
	private static Context applicationContext;
	public static LocationClient mLocationClient = null;
	public static boolean openLocationService = false;
	/**
	 * Read in debugger center mode to build the script address.
	 */
	private static String ip;


	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static void setApplicationContext(Context context) {
		applicationContext = context;
	}

	public static String getIp() {
		return ip;
	}

	public static void setIp(String ip) {
		PlatformUtil.ip = ip;
	}
}
