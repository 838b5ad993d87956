/*
 * Reads the app's own versionName from the PackageManager.
 */
package com.zhy.mobileDefender.business;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;

public class ViewHelper {

	/**
	 * 获取当前应用的版本号（versionName）
	 */
	public static String getVersion(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
