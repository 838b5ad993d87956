/*
 * Shows installed apps in a list that can switch between all apps and user apps only, with a popup
 * on each row to launch, share or uninstall that app. onCreate shows a progress dialog and calls
 * initData, whose worker thread fills appInfos and userAppInfos and then posts
 * LOAD_APPINFO_SUCCESS. The handler then closes the dialog, builds the adapter and attaches the
 * row click listener, all on the main thread. A row click opens a popup whose MyOnClickListner
 * looks the row up in the adapter when a button is tapped. An uninstall stores the app in
 * mayBeUnInstall, and onActivityResult drops it from both lists once its package is gone.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valneno.sdkoffer.QuMiConnect;
import com.zhy.mobileDefender.bean.AppInfo;
import com.zhy.mobileDefender.business.AppInfoHelper;
import com.zhy.mobileDefender.view.AppInfosAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainAppManagerActivity extends Activity
{
	/**
	 * Posted by the loading thread once both lists are filled; it is the only message the handler
	 * reacts to.
	 */
	protected static final int LOAD_APPINFO_SUCCESS = 0x0110;

	/**
	 * Every app AppInfoHelper returns; userAppInfos holds the same objects for which isUserApp()
	 * is true. Both are set on the worker thread and are first read after the handler has run.
	 */
	private List<AppInfo> appInfos;
	private List<AppInfo> userAppInfos;

	private Context context;

	private ListView o_appInfos;
	private AppInfosAdapter adapter;

	private LayoutInflater inflater;
	private PopupWindow popupWindow;

	private PackageManager pm;
	private ProgressDialog progressDialog;
	private AppInfoHelper appInfoHelper;
	private AppInfo mayBeUnInstall;// 正在请求卸载的软件

	private TextView o_title;

	/**
	 * True while the adapter shows appInfos and false while it shows userAppInfos;
	 * onActivityResult reads it to hand the matching list back to the adapter.
	 */
	private boolean isAllApp = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main_app_manager);

		context = this;
		inflater = LayoutInflater.from(context);

		pm = getPackageManager();
		appInfoHelper = new AppInfoHelper(context);

		o_appInfos = (ListView) findViewById(R.id.app_manager_lv);
		o_title = (TextView) findViewById(R.id.app_manager_tv_title);

		o_appInfos.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// After a scroll the row no longer sits under the popup placed beside it, so the
				// popup is closed.
				dismissPopWindow();
			}
		});

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在获得程序列表...");
		// Backing out only hides the dialog; loading carries on, and the handler checks isShowing
		// before dismissing.
		progressDialog.setCancelable(true);

		progressDialog.show();
		initData();

		// Toggling uses the adapter, which exists only after LOAD_APPINFO_SUCCESS has been
		// handled; a tap before then does nothing.
		o_title.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (adapter == null)
					return;
				// the open popup's position belongs to the list on screen now
				dismissPopWindow();
				if (isAllApp)
				{
					adapter.setDatas(userAppInfos);
					o_title.setText("用户程序");
					isAllApp = false;
				} else
				{
					adapter.setDatas(appInfos);
					o_title.setText("所有程序");
					isAllApp = true;
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		QuMiConnect.getQumiConnectInstance(this).showPopUpAd(this);
	}

	private final class MyOnItemClickLitener implements OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
		{

			// Closes any popup left from an earlier row, so popupWindow holds only the newest one.
			dismissPopWindow();
			View popView = inflater.inflate(R.layout.popup_window, null);

			LinearLayout o_start = (LinearLayout) popView.findViewById(R.id.ll_start);
			LinearLayout o_share = (LinearLayout) popView.findViewById(R.id.ll_share);
			LinearLayout o_uninstall = (LinearLayout) popView.findViewById(R.id.ll_uninstall);

			// One listener serves all three buttons, which it tells apart by view id, and it
			// carries the tapped row's position.
			MyOnClickListner listner = new MyOnClickListner(position);

			o_start.setOnClickListener(listner);
			o_share.setOnClickListener(listner);
			o_uninstall.setOnClickListener(listner);

			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			int[] location = new int[2];
			view.getLocationInWindow(location);
			// getLocationInWindow gives pixels, so a row whose left edge is at x 0, y 300 gets the
			// popup's top-left corner at 70, 300.
			int x = location[0] + 70;
			int y = location[1];
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that no view consumes reach the activity and close the popup.
		dismissPopWindow();
		return super.onTouchEvent(event);
	}

	private void dismissPopWindow()
	{
		// Null until the first row click.
		if (popupWindow != null)
		{
			if (popupWindow.isShowing())
				popupWindow.dismiss();
		}
	}

	private final class MyOnClickListner implements OnClickListener
	{
		private int position;

		public MyOnClickListner(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// The position is looked up in whichever list the adapter holds when the button is
			// tapped.
			AppInfo appInfo = (AppInfo) adapter.getItem(position);

			String packageName = appInfo.getPackageName();
			switch (v.getId())
			{
			case R.id.ll_share:
				Intent share_intent = new Intent();
				share_intent.setAction(Intent.ACTION_SEND);
				share_intent.setType("text/plain");
				share_intent.putExtra(Intent.EXTRA_SUBJECT, "f分享");

				share_intent.putExtra(Intent.EXTRA_TEXT, "HI 推荐您使用一款软件：" + appInfo.getName());
				// Wraps the send intent so the user picks the target app from a chooser.
				share_intent = Intent.createChooser(share_intent, "分享");
				startActivity(share_intent);
				break;
			case R.id.ll_start:
			{
				try
				{
					// The package's launcher activities, as the home screen finds them; the first
					// is launched.
					Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
					List<ResolveInfo> activities = pm.queryIntentActivities(launcher, 0);
					if (activities.isEmpty())
					{
						Toast.makeText(getApplicationContext(), "该应用程序不能被启动", Toast.LENGTH_SHORT).show();
						// Leaves the switch from inside the try, so no second toast follows.
						break;
					}
					// When the package has several launcher activities, the first one resolved is
					// started.
					ActivityInfo activityInfo = activities.get(0).activityInfo;
					String name = activityInfo.name;

					ComponentName component = new ComponentName(packageName, name);

					Intent start_intent = new Intent();
					start_intent.setComponent(component);
					startActivity(start_intent);
				} catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "该应用程序不能被启动", Toast.LENGTH_SHORT).show();
				}
				break;
			}

			case R.id.ll_uninstall:

				if (!appInfo.isUserApp())
				{
					Toast.makeText(getApplicationContext(), "系统应用不能被卸载", Toast.LENGTH_LONG).show();
					// Returns before any intent is built, so the popup stays open.
					return;
				}

				if (packageName.equals(getPackageName()))
				{
					Toast.makeText(getApplicationContext(), "自身应用不能被卸载", Toast.LENGTH_LONG).show();
					return;
				}

				Intent uninstall_intent = new Intent();
				uninstall_intent.setAction(Intent.ACTION_DELETE);
				uninstall_intent.setData(Uri.parse("package:" + packageName));
				// onActivityResult matches on request code 100.
				startActivityForResult(uninstall_intent, 100);
				// Set after the request is sent; the result arrives later on the main thread, so
				// the field is in place by then.
				mayBeUnInstall = appInfo;
				break;

			default:
				break;
			}
		}
	}

	// 在软件卸载完毕后回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// resultCode is not consulted; success is judged by whether the package is still
		// installed.
		if (requestCode == 100)
		{
			// Null when no uninstall was requested or the last one has already been handled.
			if (mayBeUnInstall == null)
				return;

			// False means the package is gone, so the uninstall went through. True, as after a
			// cancel, leaves both lists and mayBeUnInstall as they are.
			boolean result = appInfoHelper.checkApkExist(mayBeUnInstall.getPackageName());

			// 如果卸载成功
			if (!result)
			{
				dismissPopWindow();// 也要dismiss掉popupWindow
				// Both lists lose the entry, so switching lists does not bring it back.
				if (isAllApp)
				{
					appInfos.remove(mayBeUnInstall);
					userAppInfos.remove(mayBeUnInstall);
					adapter.setDatas(appInfos);
					adapter.notifyDataSetChanged();
				} else
				{
					userAppInfos.remove(mayBeUnInstall);
					appInfos.remove(mayBeUnInstall);
					adapter.setDatas(userAppInfos);
					adapter.notifyDataSetChanged();
				}
				// Cleared so that a later result with code 100 returns early until a new uninstall
				// is requested.
				mayBeUnInstall = null;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData()
	{
		// Loading runs off the main thread so the progress dialog can show; the lists reach the UI
		// only through the message.
		new Thread()
		{

			@Override
			public void run()
			{
				appInfos = appInfoHelper.getAppInfos();

				userAppInfos = new ArrayList<AppInfo>();

				// For example, 40 apps of which 12 are user apps leave userAppInfos with those 12
				// objects, in the same order as in appInfos.
				for (AppInfo appInfo : appInfos)
				{
					if (appInfo.isUserApp())
					{
						userAppInfos.add(appInfo);
					}
				}

				handler.sendEmptyMessage(LOAD_APPINFO_SUCCESS);
			}

		}.start();

	}

	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case LOAD_APPINFO_SUCCESS:

				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

				// The adapter exists only from this point; before it, title taps return early and
				// rows have no click listener.
				adapter = new AppInfosAdapter(context, appInfos);
				o_appInfos.setAdapter(adapter);
				o_appInfos.setOnItemClickListener(new MyOnItemClickLitener());
				break;
			}
		}

	};

}
