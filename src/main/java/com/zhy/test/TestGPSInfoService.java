/*
 * Obtains a GPSInfoService through getInstance and registers a listener whose change callback does
 * nothing, so the test checks only that registration does not throw.
 */
package com.zhy.test;

import android.location.Location;
import android.test.AndroidTestCase;

import com.zhy.mobileDefender.business.GPSInfoService;
import com.zhy.mobileDefender.business.MyLocationListener;

public class TestGPSInfoService extends AndroidTestCase{
	public void testGpsInfoService(){
		GPSInfoService gpsInfoService = GPSInfoService.getInstance(getContext());
		
		gpsInfoService.registerListener(new MyLocationListener.LocationChangedListener() {
			
			@Override
			public void changed(Location location) {
			}
		});
	}
}
