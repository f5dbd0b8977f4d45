// Stand-in for the AMap location SDK's StatusMonitor (no registry here serves that SDK): it
// watches nothing here.
package com.amap.api.location;

import android.content.Context;

class StatusMonitor {
    StatusMonitor(LocationController controller, Context context) {
    }
}
