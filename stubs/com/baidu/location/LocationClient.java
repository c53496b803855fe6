/*
 * Stand-in for the Baidu location SDK's LocationClient, which no registry serves: reads fixes from
 * Android's LocationManager (GPS, or the network provider when GPS is off) and hands each one to
 * the registered listeners.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
            // The scan span becomes the minimum update time, so a span under 1000 ms still gives
            // repeated updates in this stub, unlike Baidu's client, which then locates only once.
            manager.requestLocationUpdates(provider, option.scanSpan, 0, this, Looper.getMainLooper());
        } catch (RuntimeException e) {
            Log.e("LocationClient", "location updates unavailable", e);
        }
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        BDLocation fix = new BDLocation(location);
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }
}
