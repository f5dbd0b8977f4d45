/*
 * Singleton that keeps the list of location requests, starts GPS and LBS providers for them, and
 * hands every result the providers post to its handler as message 100 to each request's listener.
 * addRequest records a request and starts the matching provider. removeRequest drops it and stops
 * everything once the list is empty, so calls are paired per listener. The interval and distance
 * of the latest addRequest are kept and reused by switchGps. Each result is also saved through
 * LocationCache, and lastValidLocation keeps the newest one whose provider name is non-empty.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.core.LocationCache;

import java.util.Vector;

public class LocationController {
	private Context context;
	private Vector<LocationRequest> requests = null;
	private LocationMessageHandler handler = null;// 定位结果的message handler
	private AMapLocation lastLocation;// 上一次定位点
	/*
	 * 只定位一次的request在回调之后先暂存在这个vector中，遍历结束后再统一remove掉
	 */
	private Vector<LocationRequest> pendingRemovals = new Vector<LocationRequest>();
	GpsProvider gpsProvider = null;
	LbsProvider lbsProvider = null;
	private AMapLocation lastValidLocation;// 上一次有效的点
	boolean running = false;//标记位置，是否正在定位
	boolean enabled = true;// 标记位置，是否使用定位
	boolean useGps = true;// 标记位置，是否使用gps定位
	private long interval = 2000;//更新频率，单位毫秒
	private float minDistance = 10;//更新距离，单位米
	StatusMonitor statusMonitor;//状态监测

	private LocationController(Context context, LocationManager locationManager) {
		this.context = context;
		initRequests();
		// 当前的looper为空，新建looper
		if (Looper.myLooper() == null) {
			// With no looper on the calling thread, results are delivered on the main thread;
			// otherwise the default constructor binds the handler to the calling thread's looper.
			handler = new LocationMessageHandler(context.getMainLooper()); // 回调的handler
		} else {
			handler = new LocationMessageHandler();// 回调handler
		}
		// Both providers get the same handler and this controller, so all their results arrive in
		// handleMessage.
		gpsProvider = new GpsProvider(context, locationManager, handler, this);
		lbsProvider = new LbsProvider(context, handler,this);
		setRunning(false);
		enabled = true;
		useGps = true;
		statusMonitor = new StatusMonitor(this,context);

	}

	static LocationController sInstance;

	/**
	 * Only the first call's context and LocationManager are used; later arguments are ignored
	 * until destroy clears the instance.
	 */
	public static synchronized LocationController getInstance(Context context,
			LocationManager localLocationManager) {
		if (sInstance == null) {
			sInstance = new LocationController(context, localLocationManager);
		}
		return sInstance;
	}

	class LocationMessageHandler extends Handler {
		public LocationMessageHandler(Looper looper) {
			super(looper);
			Looper.prepare();
		}

		public LocationMessageHandler() {

		}

		/**
		 * Only message 100 is handled, and its obj is cast to AMapLocation; other codes are
		 * ignored.
		 */
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			try {
				switch (msg.what) {
				case 100:// 定位数据返回
					if (requests == null) {
						break;
					}
					try {
						lastLocation = (AMapLocation) msg.obj;
						if (lastLocation != null) {
							String provider = lastLocation.getProviderName();
							if (provider != null && provider.length()>0) {
								lastValidLocation = lastLocation;
							}
						}
                    } catch (Exception e) {
						e.printStackTrace();
					}

					// Iterates a copy so a listener that calls removeRequest from its callback
					// does not shift this loop over requests.
					for (LocationRequest request : new Vector<LocationRequest>(requests)) {
						try {
						if (request.listener != null) {
							AMapLocation location = (AMapLocation) msg.obj;
							//如果定位失败，根据reportError来判断是否报告失败
							boolean isReport = request.reportErrors
									|| (location.getException().getErrorCode() == 0);
							// A request with reportErrors false only gets results whose error code
							// is 0; failed results are skipped for it.
							if (isReport) {
								request.listener.onLocation(location);
								// A one-shot request (interval -1) is queued for removal only when
								// it reports errors, and removal waits until the loop ends.
								if (request.reportErrors && request.interval == -1
										&& pendingRemovals != null) {
									pendingRemovals.add(request);
								}
							}
						}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					// removeRequest also stops the providers if this empties the list.
					if (pendingRemovals != null && pendingRemovals.size() > 0) {
						for (int i = 0; i < pendingRemovals.size(); i++)
							removeRequest(pendingRemovals.get(i).listener);
						pendingRemovals.clear();
					}
					if (lastLocation != null) {
						LocationCache.saveLocation(context,
								lastLocation);
					}
					break;
				}
            } catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化请求队列
	 */
	private void initRequests() {
		requests = new Vector<LocationRequest>();
	}

	/**
	 * 添加定位请求
	 * @param localLong
	 * @param localFloat
	 * @param localLocationListener
	 * @param provider
	 * @param reportError
	 */
	void addRequest(long localLong, float localFloat,
			LocationListener localLocationListener, String provider,
			boolean reportError) {
		// Stored even when the listener is null and overwritten by each call; switchGps later
		// restarts GPS with these values.
		interval = localLong;
		minDistance = localFloat;
		if (localLocationListener != null) {
			LocationRequest localLocationRequest = new LocationRequest(
					localLong, localFloat, localLocationListener, provider,
					reportError);
			requests.add(localLocationRequest);
			// "gps" only registers GPS updates; "lbs" also registers GPS while useGps is set and
			// runs lbsProvider on a background thread. Any other provider name stores the request
			// without starting a provider.
			if ("gps".equals(provider)) {//gps定位方式
				gpsProvider.requestUpdates(localLong, localFloat);

			} else if ("lbs".equals(provider)) {//lbs定位方式
				if (useGps) {
					gpsProvider.requestUpdates(localLong, localFloat);//同时请求gps定位

				}
				lbsProvider.setInterval(localLong);// 设定请求间隔
				setLocationEnabled(true);//标记位置定位可用
				// 启动定位线程定位
				if (locationThread == null) {
					// Only one thread is started; a later lbs request just passes its interval to
					// the running lbsProvider.
					lbsProvider.setRunning(true);
					locationThread = new Thread(lbsProvider);
					locationThread.start();
				}
			}
		}
	}

	/**
	 * Set by addRequest and cleared by stopLocationThread, so null means no LBS thread is running
	 * from this controller.
	 */
	private volatile Thread locationThread;

	/**
	 * 设置定位可用
	 * @param other
	 */
	private void setLocationEnabled(boolean other) {
		enabled = other;
	}

	/**
	 * 清除掉对应的request
	 * @param locationListener
	 */
	void removeRequest(LocationListener locationListener) {
		LocationRequest lRequest = null;
		
		int reqSize = 0;
		if(requests != null){
			reqSize = requests.size();
		}
		// Null entries and entries with a null listener are removed too. After each removal i and
		// reqSize step back so the element that moved into slot i is checked: removing A from [A,
		// B, A] removes index 0, rechecks B at 0, then removes the A now at 1.
		for (int i = 0; i < reqSize; i++) {
			lRequest = (LocationRequest) requests.get(i);
			//判空
			if(lRequest == null){
				requests.remove(i);
				i--;
				reqSize--;
				continue;
			}
			if (lRequest.listener == null
					|| locationListener.equals(lRequest.listener)) {
				requests.remove(lRequest);
				i--;
				reqSize--;
			}
		}
		//如果没有请求了，停止请求
		if (requests == null || requests.size() == 0) {
			// With no request left, running and enabled are cleared, the LBS thread is stopped and
			// GPS updates are removed.
			setRunning(false);
			setLocationEnabled(false);
			stopLocationThread();
			if (gpsProvider != null) {
				gpsProvider.removeUpdates();
			}
		}
	}

	void stopLocationThread() {
		if (lbsProvider != null) {
			lbsProvider.setRunning(false);// 外部调用停止
		}
		// The provider's flag is cleared first so its loop can end; the field is nulled so the
		// next lbs addRequest starts a new thread.
		if (locationThread != null) {
			locationThread.interrupt();
			locationThread = null;
		}

	}

	/**
	 * 切换gps定位方式
	 * @param enabled
	 */
	void switchGps(boolean enabled) {
		// The flag is stored even with no requests, so later lbs requests honor it; with active
		// requests GPS is removed and, if enabled, re-requested with the stored interval and
		// distance.
		setUseGps(enabled);
		if (requests == null || requests.size() <= 0) {
			return;
		}
		if (enabled) {
			gpsProvider.removeUpdates();
			gpsProvider.requestUpdates(interval, minDistance);
		} else {
			gpsProvider.removeUpdates();
		}

		return;
	}

	private void setUseGps(boolean useGps) {
		this.useGps = useGps;
	}

	/**
	 * Synchronized like getInstance; dropping the instance makes the next getInstance build a
	 * fresh controller.
	 */
	static synchronized void destroy() {
		if (sInstance != null) {
			sInstance.release();
		}
		sInstance = null;
	}

	/**
	 * Removes GPS updates, destroys both providers and clears the requests; gpsProvider is nulled
	 * so removeRequest and release skip it afterwards.
	 */
	void release() {
		if (gpsProvider != null) {
			gpsProvider.removeUpdates();
			gpsProvider.destroy();
			gpsProvider = null;
		}
		if (lbsProvider != null) {
			lbsProvider.destroy();
		}
		if (requests != null) {
			requests.clear();
		}
		setRunning(false);
	}

	void setRunning(boolean other) {
		this.running = other;

	}
	long lastUpdateTime;
}
