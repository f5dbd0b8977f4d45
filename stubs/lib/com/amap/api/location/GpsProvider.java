// Stand-in for the AMap location SDK's GpsProvider (no registry here serves that SDK): takes
// GPS fixes from Android's LocationManager and hands each to the controller's handler as
// message 100.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

class GpsProvider implements android.location.LocationListener {
    private LocationManager locationManager;
    private final Handler handler;
    private final LocationController controller;

    GpsProvider(Context context, LocationManager locationManager, Handler handler, LocationController controller) {
        this.locationManager = locationManager;
        this.handler = handler;
        this.controller = controller;
    }

    void requestUpdates(long interval, float minDistance) {
        if (locationManager != null) {
            // a single-result request (-1) asks the system for updates as often as it has them
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(interval, 0),
                    minDistance, this, handler.getLooper());
        }
    }

    void removeUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    void destroy() {
        locationManager = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        controller.setRunning(true);
        controller.lastUpdateTime = System.currentTimeMillis();
        handler.obtainMessage(100, new AMapLocation(location)).sendToTarget();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
