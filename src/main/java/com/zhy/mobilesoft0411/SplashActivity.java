/*
 * Runs one of three start-up paths through the shared LoginHelper, checked in order: a missing
 * address file wins even when auto update is on, then the is_auto_update preference, and otherwise
 * the main screen. The helper is released again in onDestroy.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zhy.mobileDefender.business.LoginHelper;
import com.zhy.mobileDefender.business.QueryNumberAddressService;
import com.zhy.mobileDefender.business.SafePreference;

/**
 * 启动页：缺少归属地文件时先下载（随后检查更新），开启自动更新时检查更新，否则直接进入主界面
 */
public class SplashActivity extends Activity {

	private LoginHelper loginHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		loginHelper = LoginHelper.getInstance(this);
		if (!new QueryNumberAddressService().isAddressFileExists()) {
			loginHelper.downloadDB();
		} else if (SafePreference.readBoolean(this, "is_auto_update")) {
			loginHelper.connectServer();
		} else {
			loginHelper.enterMain();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// loginHelper is set at the top of onCreate before any branch, so it is never null here.
		loginHelper.destroy();
	}
}
