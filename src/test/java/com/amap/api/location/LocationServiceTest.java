/*
 * Tests LocationService against Robolectric's shadow LocationManager, with both location
 * permissions granted and an activity built to obtain the service. One test feeds a GPS fix and
 * checks that it reaches a listener as an AMapLocation, and that nothing more arrives after the
 * listener is removed. The other asks for the "lbs" provider with no fix supplied and waits for an
 * error report. Callbacks collect in received, and the service is destroyed after each test.
 */
package com.amap.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Robolectric's location manager plays the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {
    private final List<AMapLocation> received = new ArrayList<>();
    /**
     * Only onLocation is recorded; the plain Android callback is ignored.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocation(AMapLocation location) {
            received.add(location);
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    };
    private LocationService service;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // tearDown calls destroy on this instance after every test.
        service = LocationService.getInstance(activity);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void gpsFixReachesTheListenerUntilRemoved() {
        service.requestLocationUpdates("gps", 1000, 0f, listener);
        shadowOf(locationManager).simulateLocation(fix(31.23, 121.47));
        // Idling the main looper runs the callbacks queued on it, so the listener has been called
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        AMapLocation location = received.get(0);
        assertEquals(31.23, location.getLatitude(), 1e-9);
        assertEquals(121.47, location.getLongitude(), 1e-9);
        assertEquals(LocationManager.GPS_PROVIDER, location.getProviderName());
        // An error code of 0 marks a successful fix in this test, while the error test expects a
        // nonzero code.
        assertEquals(0, location.getException().getErrorCode());

        // After the listener is removed, a second fix must not be delivered, so the count stays at
        // 1.
        service.removeUpdates(listener);
        shadowOf(locationManager).simulateLocation(fix(39.9, 116.4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void lbsWithoutFixIsReportedAsError() throws InterruptedException {
        service.requestLocationUpdates("lbs", 10, 0f, listener);
        // Polls up to 200 times, sleeping 10 ms each time (about two seconds in all) and idling
        // the main looper, because the error report arrives asynchronously.
        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(!received.isEmpty());
        assertNotEquals(0, received.get(0).getException().getErrorCode());
        // An error report carries an empty provider name.
        assertEquals("", received.get(0).getProviderName());
    }

    /**
     * Builds a GPS-provider Location with the given coordinates, stamped with the current time.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
