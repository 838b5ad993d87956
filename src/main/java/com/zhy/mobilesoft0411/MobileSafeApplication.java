package com.zhy.mobilesoft0411;

import android.app.Application;

/**
 * Holds the package that AppLockService asks UnlockAppActivity to unlock.
 */
public class MobileSafeApplication extends Application {

	private String packname;

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}
}
