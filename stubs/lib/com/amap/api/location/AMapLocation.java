// Stand-in for the AMap location SDK's AMapLocation (no registry here serves that SDK): an
// Android Location with the name of the provider that found it (empty when none did) and its
// error (code 0 when there is none).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private final String providerName;
    private final AMapLocException exception;

    public AMapLocation(Location location) {
        super(location);
        providerName = location.getProvider();
        exception = new AMapLocException();
    }

    AMapLocation(String provider, AMapLocException exception) {
        super(provider);
        providerName = "";
        this.exception = exception;
    }

    public String getProviderName() {
        return providerName;
    }

    public AMapLocException getException() {
        return exception;
    }
}
