/*
 * A process-wide singleton around the system LocationManager that holds one listener registration
 * at a time. getInstance builds it once, with the first context passed in. registerListener wraps
 * the callback in MyLocationListener and registers it, and removeListener unregisters it.
 */
package com.zhy.mobileDefender.business;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import com.zhy.mobileDefender.utils.Logger;

public class GPSInfoService {
	private Context context;
	private LocationManager locationManager;
	private LocationListener locationListener;

	private GPSInfoService(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Logger.i(locationManager.getAllProviders().toString());
	}

	private static GPSInfoService gpsInfoService = null;

	public static GPSInfoService getInstance(Context context) {
		// The second null check inside the lock stops two threads that both saw null from each
		// creating an instance; later contexts are ignored.
		if (gpsInfoService == null) {
			synchronized (GPSInfoService.class) {
				if (gpsInfoService == null) {
					gpsInfoService = new GPSInfoService(context);
				}
			}
		}
		return gpsInfoService;
	}

	/**
	 * Uses the network provider every 1000 ms with no minimum distance. A new listener replaces
	 * the one registered before.
	 */
	public void registerListener(MyLocationListener.LocationChangedListener changedListener) {
		removeListener();
		this.locationListener = new MyLocationListener(changedListener);
		String provider = "network";
		// requestLocationUpdates throws SecurityException if the app lacks location permission.
		locationManager.requestLocationUpdates(provider, 1000, 0,
				locationListener);
	}

	/**
	 * The field keeps the removed listener, so a repeated call only unregisters it again.
	 */
	public void removeListener() {
		if (this.locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

}
