/*
 * Lists installed apps and lets the user lock or unlock each one by tapping its row. initData
 * shows a progress dialog, then a worker thread reads locked package names from AppLockDao, loads
 * app info from AppInfoHelper and marks matching apps locked. It then posts LOAD_DATAS_SUCCESS,
 * and the handler builds the adapter, attaches the click listener and closes the dialog. Taps
 * write the change through the applock content provider, then update the in-memory AppInfo and the
 * row's lock icon.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.AppInfo;
import com.zhy.mobileDefender.business.AppInfoHelper;
import com.zhy.mobileDefender.dao.AppLockDao;
import com.zhy.mobileDefender.view.AppLockAdapter;
import com.zhy.mobileDefender.view.AppLockAdapter.ViewHolder;

import java.util.List;

public class AppLockActivity extends Activity
{

	private ListView o_applocks;
	private Context context;
	private AppInfoHelper appInfoHelper;
	private List<AppInfo> datas;
	private AppLockAdapter adapter;
	private TextView o_title;
	private AppLockDao lockDao;

	private ProgressDialog progressDialog;

	/**
	 * Message code the loader thread sends once datas is filled.
	 */
	protected static final int LOAD_DATAS_SUCCESS = 0x110;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs where
	 * views may be touched.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case LOAD_DATAS_SUCCESS:
				// The click listener is attached only here, so rows cannot be toggled until
				// loading finishes.
				adapter = new AppLockAdapter(context, datas);
				o_applocks.setAdapter(adapter);
				o_applocks.setOnItemClickListener(new MyOnItemClickListener());
				dismissDialog();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.app_locks);
		context = AppLockActivity.this;

		appInfoHelper = new AppInfoHelper(context);
		lockDao = new AppLockDao(context);

		o_applocks = (ListView) findViewById(R.id.app_locks);
		o_title = (TextView) findViewById(R.id.app_lock_tv_title);
		initData();

	}

	private void dismissDialog()
	{

		// Guards against a dialog that was never created or is already closed.
		if (this.progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

	}

	private void initData()
	{
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setMessage("正在加载程序....");
		this.progressDialog.show();
		new Thread()
		{
			public void run()
			{
				// Package names of locked apps; each AppInfo whose package appears here starts in
				// the locked state.
				List<String> lockApps = lockDao.list();
				datas = appInfoHelper.getAppInfos();
				for (AppInfo appInfo : datas)
				{
					if (lockApps.contains(appInfo.getPackageName()))
					{
						appInfo.setLocked(true);
					}
				}
				// datas is assigned before the message is sent, so the handler sees the loaded
				// list.
				handler.sendEmptyMessage(LOAD_DATAS_SUCCESS);
			}
		}.start();
	}

	private final class MyOnItemClickListener implements OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{

			// Slides the tapped row 80 pixels right over 400 ms as tap feedback; with no
			// fill-after set, the row snaps back when the animation ends.
			TranslateAnimation tansAnim = new TranslateAnimation(0, 80.0f, 0, 0);
			tansAnim.setDuration(400);
			view.startAnimation(tansAnim);

			// Relies on AppLockAdapter having stored its ViewHolder as the row's tag.
			ViewHolder holder = (ViewHolder) view.getTag();

			AppInfo appInfo = datas.get(position);

			// The in-memory flag decides the direction: a locked app's row is deleted from the
			// provider by package name, while an unlocked app is inserted.
			if (appInfo.isLocked())
			{
				Uri uri = Uri.parse("content://z_applock/applock");
				String where = " packageName = ? ";
				String[] selectionArgs =
				{ appInfo.getPackageName() };
				getContentResolver().delete(uri, where, selectionArgs);
				appInfo.setLocked(false);
				holder.o_lock.setImageResource(R.drawable.unlock);
			} else
			{
				Uri uri = Uri.parse("content://z_applock/applock");
				ContentValues values = new ContentValues();
				values.put("packageName", appInfo.getPackageName());
				getContentResolver().insert(uri, values);
				holder.o_lock.setImageResource(R.drawable.lock);
				appInfo.setLocked(true);
			}

		}
	}

}
