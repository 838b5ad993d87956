/*
 * Adapts Android's LocationListener to a one-method callback and forwards only location updates.
 * Status changes and provider enable or disable events are ignored.
 */
package com.zhy.mobileDefender.business;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands every new location to the LocationChangedListener it was built with.
 */
public class MyLocationListener implements LocationListener {

	public interface LocationChangedListener {
		void changed(Location location);
	}

	/**
	 * Must be non-null, because onLocationChanged calls it without a check.
	 */
	private LocationChangedListener changedListener;

	public MyLocationListener(LocationChangedListener changedListener) {
		this.changedListener = changedListener;
	}

	@Override
	public void onLocationChanged(Location location) {
		changedListener.changed(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
