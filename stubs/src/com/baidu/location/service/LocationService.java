/*
 * Stand-in for the Baidu location demo's LocationService (the location SDK can't be had here).
 * A fix is the device's work: start() hands the registered listeners, on the main thread, the fix
 * kept in the shared preferences "location_standin" (keys "latitude" and "longitude"), with the
 * address the reverse geocoder gives for it. Without that setting there is no fix.
 */
package com.baidu.location.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

public class LocationService {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Object option;
    private boolean started;

    public LocationService(Context context) {
        this.context = context;
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a fixed string, where the demo's service returns a LocationClientOption.
     */
    public Object getDefaultLocationClientOption() {
        return "default";
    }

    public Object getOption() {
        return option == null ? getDefaultLocationClientOption() : option;
    }

    /**
     * The option is only stored and has no effect on the fix given.
     */
    public boolean setLocationOption(Object option) {
        this.option = option;
        return true;
    }

    /**
     * Takes no fix from the device. Each call replays the stored point once, and gives nothing if
     * stop() runs before the posted task or either key is unset.
     */
    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = context.getSharedPreferences("location_standin", Context.MODE_PRIVATE);
                if (!started || !prefs.contains("latitude") || !prefs.contains("longitude")) {
                    return;
                }
                double latitude = Double.parseDouble(prefs.getString("latitude", "0"));
                double longitude = Double.parseDouble(prefs.getString("longitude", "0"));
                String address = GeoCoder.addressOf(new LatLng(latitude, longitude));
                BDLocation location = new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude, address);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
