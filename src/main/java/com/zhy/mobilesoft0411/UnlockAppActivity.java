/*
 * Shows the icon and label of the package stored in the application object and asks for the
 * password before that app may be used. onCreate looks the package up and binds to the lock
 * service, and the connection callbacks keep its binder in a field. sure takes a View so it can
 * act as a click handler. It hashes the typed text with MD5 and compares the hash to the stored
 * password value. On a match it closes this screen and passes the package to the service's
 * addTempApp.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.service.AppLockService;
import com.zhy.mobileDefender.service.AppLockService.IMyService;
import com.zhy.mobileDefender.utils.Logger;
import com.zhy.mobileDefender.utils.Md5Utils;

public class UnlockAppActivity extends Activity {
	private TextView o_name;
	private TextView o_password;
	private ImageView o_icon;
	private Context context;
	private PackageManager pm;
	private MobileSafeApplication application;
	private String packageName;
	/**
	 * Kept as a field so onDestroy can unbind the same connection that was bound.
	 */
	private MyLockServiceConn myLockServiceConn;
	/**
	 * Set and cleared only by the connection callbacks.
	 */
	private IMyService ibinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.unlock_app);
		context = this;
		o_icon = (ImageView) findViewById(R.id.unlock_iv_icon);
		o_name = (TextView) findViewById(R.id.unlock_tv_name);
		o_password = (TextView) findViewById(R.id.unlock_et_password);

		application = (MobileSafeApplication) getApplication();
		pm = getPackageManager();
		// If the package is not found, the icon and label stay as the layout defines them, while
		// packageName keeps the value already read.
		try {
			packageName = application.getPackname();
			Logger.i("application packname" + packageName);
			PackageInfo packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			o_icon.setImageDrawable(applicationInfo.loadIcon(pm));
			o_name.setText(applicationInfo.loadLabel(pm));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		myLockServiceConn = new MyLockServiceConn();
		Intent intent = new Intent(context, AppLockService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later
		// through onServiceConnected.
		bindService(intent , myLockServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Empty input and a wrong password give the same message, so the user cannot tell them apart.
	 */
	public void sure(View view) {
		String password = o_password.getText().toString();
		String oldPass = SafePreference.readString(context, "password");
		if (!TextUtils.isEmpty(password)) {
			String encryption = Md5Utils.md5(password);
			// The stored value is compared as the MD5 string of the password, never as plain text.
			if (encryption.equals(oldPass)) {
				// finish only schedules closing, so the next line still runs.
				finish();
				ibinder.addTempApp(packageName);
			} else {
				Toast.makeText(context, "密码不正确！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "密码不正确！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate.
		unbindService(myLockServiceConn);
	}
	
	private final class MyLockServiceConn implements ServiceConnection{

		@Override
		public void onServiceDisconnected(ComponentName name) {
			ibinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast relies on the service returning a binder that implements IMyService, which
			// holds only when the service runs in this process.
			ibinder = (IMyService) service;
		}
	}
}
