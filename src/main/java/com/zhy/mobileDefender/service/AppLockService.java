package com.zhy.mobileDefender.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.zhy.mobileDefender.dao.AppLockDao;
import com.zhy.mobilesoft0411.MobileSafeApplication;
import com.zhy.mobilesoft0411.UnlockAppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * While running, looks at the app in front every 500 ms. A locked app that was not unlocked
 * through addTempApp brings up UnlockAppActivity for its package.
 */
public class AppLockService extends Service {

	public interface IMyService {
		void addTempApp(String packageName);
	}

	private final class MyBinder extends Binder implements IMyService {
		@Override
		public void addTempApp(String packageName) {
			tempApps.add(packageName);
		}
	}

	/**
	 * Must match the uri that AppLockProvider notifies on; registering with descendants also
	 * covers child uris such as .../applock/5.
	 */
	private static final Uri APPLOCK_URI = Uri.parse("content://z_applock/applock");

	private AppLockDao lockDao;
	private ActivityManager am;
	private List<String> lockApps;
	// 输入密码后暂时放行的程序
	private List<String> tempApps = new ArrayList<String>();
	private Handler handler = new Handler();
	private ContentObserver observer;

	/**
	 * Runs on the main thread and posts itself again at the end, so removeCallbacks in onDestroy
	 * is what ends the loop.
	 */
	private Runnable watchTask = new Runnable() {
		@Override
		public void run() {
			List<RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				String packageName = tasks.get(0).topActivity.getPackageName();
				// The package is stored on the application object before the launch, so
				// UnlockAppActivity can read which app it is unlocking.
				if (lockApps.contains(packageName)
						&& !tempApps.contains(packageName)) {
					((MobileSafeApplication) getApplication())
							.setPackname(packageName);
					Intent intent = new Intent(getApplicationContext(),
							UnlockAppActivity.class);
					// NEW_TASK is required when starting an activity from a Service context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			handler.postDelayed(this, 500);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, but all of them write into this service's one tempApps
		// list.
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		lockDao = new AppLockDao(this);
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		lockApps = lockDao.list();
		// 程序锁列表变化时重新加载
		observer = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				lockApps = lockDao.list();
			}
		};
		getContentResolver().registerContentObserver(APPLOCK_URI, true, observer);
		handler.post(watchTask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(watchTask);
		getContentResolver().unregisterContentObserver(observer);
	}
}
