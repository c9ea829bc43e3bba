/*
 * Task that copies the first available last known location into Global's basic info, so events
 * stamped afterwards carry it.
 */
package tcy.log.sdk.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import tcy.log.sdk.Global;

/**
 * GEO定位服务
 * 
 */
class LocationService implements Runnable {

    /**
     * 把最近一次已知定位写入基础信息
     */
    @Override
    public void run() {
        LocationManager manager = (LocationManager) Global.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are tried, in the order returned; if none has a fix, the stored
        // location is left unchanged.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                Global.getBasic().setLocation(location.getLatitude(), location.getLongitude());
                return;
            }
        }
    }
}
