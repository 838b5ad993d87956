/*
 * Asks the package manager for the package's signing certificates and returns the first one in the
 * platform's character form, or an empty string when the lookup throws for any reason.
 */
package com.zhy.mobileDefender.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VirusUtils
{
	/**
	 * 获取应用的第一个签名，字符串形式；取不到时返回空串
	 */
	public static String getAppSignature(PackageManager pm, String packageName)
	{
		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return packageInfo.signatures[0].toCharsString();
		} catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
}
