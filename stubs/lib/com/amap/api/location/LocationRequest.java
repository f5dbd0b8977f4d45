// Stand-in for the AMap location SDK's LocationRequest (no registry here serves that SDK): one
// caller's request; an interval of -1 asks for a single result.
package com.amap.api.location;

class LocationRequest {
    final long interval;
    final LocationListener listener;
    final boolean reportErrors;

    LocationRequest(long interval, float minDistance, LocationListener listener, String provider, boolean reportErrors) {
        this.interval = interval;
        this.listener = listener;
        this.reportErrors = reportErrors;
    }
}
