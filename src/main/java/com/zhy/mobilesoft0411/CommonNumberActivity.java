/*
 * Shows a bundled directory of common phone numbers as an expandable list grouped by category and
 * opens a dialer for a tapped entry. onCreate first copies commonnum.db from assets into the app's
 * files directory if it is absent. A worker thread then reads categories from classlist and, for
 * each category idx, the entries of table<idx>; it posts LOAD_DATA_SUCCESS, and the handler builds
 * a SimpleExpandableListAdapter from the two lists. Group i of groupData must line up with list i
 * of childData, which depends on both methods reading classlist rows in the same order.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.SimpleExpandableListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonNumberActivity extends Activity
{

	private Context context;
	private ExpandableListView o_exListView;

	private SimpleExpandableListAdapter adapter;
	private List<Map<String, String>> groupData;
	private List<List<Map<String, String>>> childData;

	/**
	 * Message code posted once both groupData and childData are filled.
	 */
	protected static final int LOAD_DATA_SUCCESS = 0x110;
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case LOAD_DATA_SUCCESS:
				// Groups show their name in text1, and children show number in text1 and name in
				// text2, matching the map keys built by the two loaders.
				adapter = new SimpleExpandableListAdapter(context, groupData,
						android.R.layout.simple_expandable_list_item_1,
						new String[]
						{ "name" }, new int[]
						{ android.R.id.text1 }, childData,
						android.R.layout.simple_expandable_list_item_2,
						new String[]
						{ "number", "name" }, new int[]
						{ android.R.id.text1, android.R.id.text2 });

				o_exListView.setAdapter(adapter);
				o_exListView
						.setOnChildClickListener(new OnChildClickListener()
						{
							@Override
							public boolean onChildClick(
									ExpandableListView parent, View v,
									int groupPosition, int childPosition,
									long id)
							{
								// getChild returns the map built in getChildData, so its "number"
								// key holds the entry's phone number.
								String number = ((Map<String, String>) adapter
										.getChild(groupPosition, childPosition))
										.get("number");

								// 调用系统拨号盘拨打
								Intent dial_intent = new Intent();
								dial_intent.setAction("android.intent.action.DIAL");
								dial_intent.setData(Uri.parse("tel:" + number));
								// The chooser lets the user pick which app handles the dial
								// intent; a number 12345 becomes the URI tel:12345.
								dial_intent = Intent.createChooser(dial_intent, "选择应用打开");
								startActivity(dial_intent);

								// Returning false leaves the click unconsumed.
								return false;
							}
						});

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
		setContentView(R.layout.common_numbers);
		context = CommonNumberActivity.this;

		o_exListView = (ExpandableListView) findViewById(R.id.common_numbers_exlist);

		// Runs on the main thread before the loader starts, so the database file is in place when
		// the thread opens it.
		copyDbToFile();

		new Thread()
		{
			public void run()
			{
				groupData = getGroupData();
				childData = getChildData();
				handler.sendEmptyMessage(LOAD_DATA_SUCCESS);
			}
		}.start();
	}

	private List<Map<String, String>> getGroupData()
	{
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

		// Opened read-only from the copy in the files directory, not from assets.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(getFilesDir()
				+ "/commonnum.db", null, SQLiteDatabase.OPEN_READONLY);
		String sql = "select idx , name from classlist";
		Cursor c = db.rawQuery(sql, null);
		Map<String, String> item;
		while (c.moveToNext())
		{
			item = new HashMap<String, String>();
			// idx is kept here as a string, while getChildData reads the same column as an int to
			// build table names.
			item.put("idx", c.getString(0));
			item.put("name", c.getString(1));
			datas.add(item);
		}
		c.close();
		db.close();

		return datas;
	}

	public List<List<Map<String, String>>> getChildData()
	{
		List<List<Map<String, String>>> data = new ArrayList<List<Map<String, String>>>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(getFilesDir()
				+ "/commonnum.db", null, SQLiteDatabase.OPEN_READONLY);
		String sql = "select idx  from classlist";
		Cursor c = db.rawQuery(sql, null);

		while (c.moveToNext())
		{
			int gId = c.getInt(0);
			// Each category's entries live in their own table named by appending idx, so idx 3
			// reads table3.
			sql = "select _id , number , name from table" + gId;
			Cursor c2 = db.rawQuery(sql, null);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> item = null;
			while (c2.moveToNext())
			{
				item = new HashMap<String, String>();
				item.put("id", c2.getString(0));
				item.put("number", c2.getString(1));
				item.put("name", c2.getString(2));
				list.add(item);
			}
			c2.close();

			// One child list is added per classlist row, even when its table is empty, which keeps
			// positions aligned with groupData.
			data.add(list);
		}
		c.close();
		db.close();

		return data;
	}

	// 将assets中的db文件拷贝到files文件夹下
	private void copyDbToFile()
	{
		File file = new File(getFilesDir(), "commonnum.db");
		// An existing file is never overwritten, so the copy runs only on first start or after a
		// failed copy removed the file.
		if (!file.exists())
		{
			InputStream is = null;
			FileOutputStream fos = null;
			try
			{
				is = getAssets().open("commonnum.db");
				fos = new FileOutputStream(file);
				// Copies in 2048-byte chunks; read returns -1 at end of stream and otherwise the
				// count of bytes it filled.
				byte[] buffer = new byte[2048];
				int len = 0;
				while (-1 != (len = is.read(buffer)))
				{
					fos.write(buffer, 0, len);
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				// a copy cut short is removed, so the next start copies again
				file.delete();
			} finally
			{
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				if (is != null)
				{
					try
					{
						is.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (fos != null)
				{
					try
					{
						fos.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
