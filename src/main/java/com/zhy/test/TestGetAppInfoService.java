/*
 * Loads the installed-app list through AppInfoHelper and logs it; calling toString on the result
 * means a null list fails the test.
 */
package com.zhy.test;

import android.test.AndroidTestCase;

import com.zhy.mobileDefender.bean.AppInfo;
import com.zhy.mobileDefender.business.AppInfoHelper;
import com.zhy.mobileDefender.utils.Logger;

import java.util.List;

public class TestGetAppInfoService extends AndroidTestCase {
	public void testAppInfoHelper(){
		AppInfoHelper appInfoHelper = new AppInfoHelper(getContext());
		List<AppInfo> appInfos = appInfoHelper.getAppInfos();
		Logger.i(appInfos.toString());
	}
}
