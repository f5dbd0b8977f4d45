/*
 * Singleton entry point that sends each location request down one of two paths. "lbs" (also used
 * when the provider is null) and "gps" go to the LocationController singleton; any other provider
 * name is registered directly with Android's LocationManager through one shared
 * LocationUpdateListener on the main looper. That listener wraps each system fix in an
 * AMapLocation, gives it to every request in its own list, then drops one-shot requests and
 * unregisters itself when none remain. removeUpdates clears a listener from both paths, and
 * destroy tears down the controller, the shared listener and pending intents before clearing the
 * singleton.
 */
package com.amap.api.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * 定位服务类。 您需要在AndroidManifest.xml中为您的应用添加< uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"/> 权限 <br/>
 */

public class LocationService {

	/*
	 * LocationManager. {@link LocationController}.
	 */
	private LocationManager locationManager = null;
	/**
	 * The LocationController singleton, which serves the "lbs" and "gps" requests.
	 */
	private LocationController controller = null;
	private ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();
	private static LocationService sInstance;
	static Object lock = new Object();
	private Hashtable<String, Object> cache = new Hashtable<String, Object>();
	private Context context;
	/**
	 * Requests for any other provider name, served directly by LocationManager through listener.
	 */
	private Vector<LocationRequest> requests = new Vector<LocationRequest>();
	/**
	 * One-shot requests collected during a dispatch and removed only after it, so the list is not
	 * changed while being walked.
	 */
	private Vector<LocationRequest> expiredRequests = new Vector<LocationRequest>();
	/**
	 * One listener is registered for all system-provider requests, so it is unregistered only when
	 * requests becomes empty.
	 */
	private LocationUpdateListener listener = new LocationUpdateListener();

	private LocationService(Activity activity) {
		init(activity.getApplicationContext());
	}

	private static void clearInstance() {
		sInstance = null;
	}

	/**
	 * Returns null when construction throws; only the first activity's application context is
	 * kept, the activity itself is not stored.
	 */
	public static LocationService getInstance(Activity activity) {
		try {
			synchronized (lock) {
				if (sInstance == null) {
					sInstance = new LocationService(activity);
				}
			}
        } catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		return sInstance;
	}

	private void init(Context context) {
		try {
			this.context = context;
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// If the controller already exists it keeps the context and LocationManager it was
			// first built with.
			controller = LocationController.getInstance(context.getApplicationContext(),
					locationManager);

        } catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否启用gps，默认使用。
	 * 
	 * @param enable
	 */
	public void setEnabled(boolean enable) {
		try {
			if (controller != null) {
				// Takes effect even with no lbs request active, since the controller stores the
				// flag for later requests.
				controller.switchGps(enable);// gps和lbs
			}
        } catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求定位
	 * 
	 * @param provider
	 *            使用lbs和gps的方式请求定位
	 * @param minTime
	 * @param minDistance
	 * @param activityListener
	 * @param isReportError
	 */
	private synchronized void requestLocation(String provider, long minTime,
			float minDistance, LocationListener activityListener,
			boolean isReportError) {
		try {
			// Rebuilds the controller if it was left null by a failed init.
			if (controller == null) {
				controller = LocationController.getInstance(
						context.getApplicationContext(), locationManager);
			}
			if (provider == null) {
				provider = "lbs";// 默认使用lbs方式定位
			}
			if ("lbs".equals(provider)) {
				if (controller != null) {
					controller.addRequest(minTime, minDistance, activityListener,
							"lbs", isReportError);// gps和lbs
				}
			} else if ("gps".equals(provider)) {
				if (controller != null) {
					controller.addRequest(minTime, minDistance, activityListener,
							"gps", isReportError);// gps
				}
			} else {
				// The current thread gets a looper if it has none, but updates are delivered on
				// the main looper passed below. These requests always have reportErrors false.
				Looper looper = context.getMainLooper();
				if (Looper.myLooper() == null) {
					Looper.prepare();// 防止当前线程为null，导致系统返回错误
				}
				LocationRequest localLocationRequest = new LocationRequest(
						minTime, minDistance, activityListener, provider, false);
				requests.add(localLocationRequest);
				locationManager.requestLocationUpdates(provider, minTime,
						minDistance, listener, looper);// 系统定位方式
			}
        } catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 系统定位方式的回调，把结果分发给各个请求
	 * 
	 */
	class LocationUpdateListener implements LocationListener {

		@Override
		public void onLocation(AMapLocation location) {

		}

		@Override
		public void onLocationChanged(Location location) {
			try {
				if (location != null) {
					AMapLocation aLocation = new AMapLocation(location);
					LocationRequest lRequest = null;
					// Walks a snapshot so requests added or removed by a listener's callback do
					// not shift this loop.
					Vector<LocationRequest> dispatched = new Vector<LocationRequest>(requests);
					for (int i = 0; i < dispatched.size(); i++) {
						lRequest = (LocationRequest) dispatched.get(i);
						try {
							if (lRequest != null && lRequest.listener != null) {
								lRequest.listener.onLocation(aLocation);//定位数据
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						// interval -1 marks a one-shot request; it is dropped after this delivery
						// even if its listener threw.
						if (lRequest != null && lRequest.interval == -1) {// 一次定位请求
							if (expiredRequests != null) {
								expiredRequests.add(lRequest);
							}
						}
					}
					if (expiredRequests != null && expiredRequests.size() > 0
							&& requests != null) {// 移除request
						for (int i = 0; i < expiredRequests.size(); i++) {
							requests.remove(expiredRequests.get(i));
						}
						expiredRequests.clear();
						// The shared listener is unregistered once no system-provider request
						// remains; a later request registers it again.
						if (requests.size() == 0 && locationManager != null) {
							if (listener != null) {
								locationManager.removeUpdates(listener);// 停止定位
							}
						}
					}
				} else {
					// A null fix is not passed to any listener, but one-shot requests are still
					// dropped as if served.
					LocationRequest lRequest = null;
					for (int i = 0; requests != null && i < requests.size(); i++) {
						lRequest = (LocationRequest) requests.get(i);
						if (lRequest != null && lRequest.interval == -1) {// 一次定位请求
							if (expiredRequests != null) {
								expiredRequests.add(lRequest);
							}
						}
					}
					if (expiredRequests != null && expiredRequests.size() > 0
							&& requests != null) {// 移除request
						for (int i = 0; i < expiredRequests.size(); i++) {
							requests.remove(expiredRequests.get(i));
						}
						expiredRequests.clear();
						if (requests.size() == 0 && locationManager != null) {
							if (listener != null) {
								locationManager.removeUpdates(listener);// 停止定位
							}
						}
					}
				}
            } catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
        public void onProviderEnabled(String s) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	/**
	 * Register for location updates using the named provider.
	 * 
	 * @param provider
	 * @param minTime
	 * @param minDistance
	 * @param activityListener
	 */
	public synchronized void requestLocationUpdates(String provider,
			long minTime, float minDistance,
			LocationListener activityListener) {
		// Public requests always report errors, so controller listeners also receive failed
		// results.
		requestLocation(provider, minTime, minDistance, activityListener, true);
	}

	/**
	 * 移除指定的定位监听器。
	 * 
	 * @param locationListener
	 */
	public synchronized void removeUpdates(LocationListener locationListener) {

		try {
			if (locationListener != null) {
				if (controller != null) {
					controller.removeRequest(locationListener);// gps和lbs定位方式
				}
				locationManager.removeUpdates(locationListener);// 系统的定位方式
			}
			if (requests != null && requests.size() > 0) {
				LocationRequest lRequest = null;
				int size = requests.size();
				// i and size step back after each removal so the element that moved into slot i is
				// still checked.
				for (int i = 0; i < size; i++) {
					lRequest = requests.get(i);
					if (locationListener.equals(lRequest.listener)) {
						requests.remove(lRequest);
						i--;
						size--;
					}
				}
				if (requests.size() == 0) {
					if (listener != null) {
						locationManager.removeUpdates(listener);
					}
				}
			}

        } catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁
	 */
	public void destroy() {

		try {
			// Runs under the same lock as getInstance, so no instance is created mid-teardown;
			// afterwards getInstance builds a new service and controller.
			synchronized (lock) {
				LocationController.destroy();
				if (cache != null) {
					cache.clear();
				}
				if (requests != null) {
					requests.clear();
				}
				if (locationManager != null) {
					if (listener != null) {
						locationManager.removeUpdates(listener);
					}
					if (pendingIntents != null) {
						PendingIntent intent;
						for (int i = 0; i < pendingIntents.size(); i++) {
							intent = pendingIntents.get(i);
							if (intent != null) {
								locationManager.removeUpdates(intent);
							}
						}
					}
				}
				if (pendingIntents != null) {
					pendingIntents.clear();
				}
				controller = null;
				clearInstance();
				listener = null;
			}

        } catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
