// Stand-in for the AMap location SDK's LocationCache (no registry here serves that SDK): keeps
// the last location result in memory.
package com.amap.api.location.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;

public class LocationCache {
    private static AMapLocation lastLocation;

    public static void saveLocation(Context context, AMapLocation location) {
        lastLocation = location;
    }
}
