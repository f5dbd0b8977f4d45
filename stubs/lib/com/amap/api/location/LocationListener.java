// Stand-in for the AMap location SDK's LocationListener (no registry here serves that SDK): an
// Android LocationListener that also takes AMap results.
package com.amap.api.location;

public interface LocationListener extends android.location.LocationListener {
    void onLocation(AMapLocation location);
}
