// Stand-in for the AMap location SDK's LbsProvider (no registry here serves that SDK). The real
// one asks AMap's network location server, which can't be had here: this one gets no fix, and
// while running it reports that (an error result, code NO_FIX) to the controller every interval.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

import com.amap.api.location.core.AMapLocException;

class LbsProvider implements Runnable {
    static final int NO_FIX = 1;

    private final Handler handler;
    private volatile long interval = 2000;
    private volatile boolean running;

    LbsProvider(Context context, Handler handler, LocationController controller) {
        this.handler = handler;
    }

    void setInterval(long interval) {
        this.interval = interval;
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    void destroy() {
        running = false;
    }

    @Override
    public void run() {
        try {
            while (running) {
                // a single-result request (-1) waits one default interval
                Thread.sleep(interval > 0 ? interval : 2000);
                if (running) {
                    handler.obtainMessage(100, new AMapLocation(LocationManager.NETWORK_PROVIDER,
                            new AMapLocException(NO_FIX, "no network location service"))).sendToTarget();
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
