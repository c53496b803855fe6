/*
 * Static holder for the platform address saved at login, plus a screen-width helper.
 */
package com.example.developerplatformplayer;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Util {
	/**
	 * 登录时保存的开发者平台地址
	 */
	private static String server_ip;

	public static String getServer_ip() {
		return server_ip;
	}

	public static void setServer_ip(String server_ip) {
		Util.server_ip = server_ip;
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills a fresh DisplayMetrics from the default display and returns its width in pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
