/*
 * Receives each location fix and writes its latitude, longitude and radius as strings into the
 * app-share preferences, replacing the previous fix.
 */
package com.neusoft.saca.emm.platform.developer;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 把定位结果存入 app-share，GeoLocation 插件从那里读取
 */
public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix leaves the last stored values in place.
		if (location == null) {
			return;
		}
		SharedPreferences sp = PlatformUtil.getApplicationContext().getSharedPreferences("app-share", Context.MODE_PRIVATE);
		// commit writes synchronously, so the three values are stored together before this
		// returns.
		sp.edit().putString("loc_latitude", String.valueOf(location.getLatitude()))
				.putString("loc_longitude", String.valueOf(location.getLongitude()))
				.putString("loc_radius", String.valueOf(location.getRadius()))
				.commit();
	}
}
