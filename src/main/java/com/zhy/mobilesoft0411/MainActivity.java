/*
 * Builds the home grid from three parallel arrays holding the label, icon and target activity of
 * each entry. onCreate turns labels and icons into one map per entry for a SimpleAdapter, and the
 * click listener maps the tapped position to the activity at the same index. Entries are matched
 * only by index, so the arrays must keep the same length and order.
 */
package com.zhy.mobilesoft0411;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：九宫格，每一项打开一个功能页面
 */
public class MainActivity extends BaseActivity {

	private static final String[] NAMES = { "手机防盗", "通讯卫士", "软件管理",
			"任务管理", "流量管理", "手机杀毒", "系统优化", "高级工具", "设置中心" };

	private static final int[] ICONS = { R.drawable.lost_protect,
			R.drawable.callsms, R.drawable.appmanager, R.drawable.taskmanager,
			R.drawable.trafficmanager, R.drawable.antivirus,
			R.drawable.systemoptimize, R.drawable.atools,
			R.drawable.settingcenter };

	/**
	 * Looked up directly by grid position on click, so this array needs an entry for every label
	 * in NAMES.
	 */
	private static final Class<?>[] SCREENS = { PhoneProtectActivity.class,
			MainContactsActivity.class, MainAppManagerActivity.class,
			MainTaskManagerActivity.class, MainTrafficManagerActivity.class,
			MainVirusManagerActivity.class, SDCardCacheManagerActivity.class,
			MainHighToolsActivity.class, MainSettingsActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		// The loop runs over NAMES.length, so an ICONS array shorter than NAMES would throw here.
		for (int i = 0; i < NAMES.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", ICONS[i]);
			item.put("name", NAMES[i]);
			datas.add(item);
		}

		GridView o_grid = getView(R.id.main_gv);
		// The from keys and to ids pair up in order: the icon value goes into main_iv_icon and the
		// name into main_tv.
		o_grid.setAdapter(new SimpleAdapter(this, datas,
				R.layout.main_icon_item, new String[] { "icon", "name" },
				new int[] { R.id.main_iv_icon, R.id.main_tv }));
		o_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(MainActivity.this, SCREENS[position]));
			}
		});
	}
}
