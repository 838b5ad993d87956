/*
 * Lists installed apps that have a cache folder recorded in a bundled SQLite table, shows each
 * one's total size on external storage, and lets the user wipe that folder after a confirmation.
 * onCreate shows a progress dialog and copies the database from assets into the files directory.
 * It then starts a worker thread that reads the table, resolves each package through the
 * PackageManager and sums folder sizes. The worker hands the filled list to the UI thread through
 * the handler, which builds the adapter, wires the delete dialog and closes the progress dialog.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zhy.mobileDefender.bean.SdcardAppCache;
import com.zhy.mobileDefender.utils.Logger;
import com.zhy.mobileDefender.view.SdcardAppCacheAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SDCardCacheManagerActivity extends Activity {
	private ListView o_apps;
	private Context context;
	/**
	 * Message code the loader thread sends once the list is complete; the handler acts on no other
	 * code.
	 */
	protected static final int LOAD_DATA_SUCCESS = 0x110;
	/**
	 * Built on the loader thread and read by the handler only after LOAD_DATA_SUCCESS arrives.
	 */
	private List<SdcardAppCache> datas;
	private ProgressDialog progressDialog;
	private PackageManager pm;
	private SdcardAppCacheAdapter adapter;
	/**
	 * Created while the activity is constructed, so it posts to the UI thread's looper; the view
	 * and dialog work below runs there even though the data comes from a worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA_SUCCESS:
				adapter = new SdcardAppCacheAdapter(context, datas);
				o_apps.setAdapter(adapter);
				o_apps.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final SdcardAppCache info = (SdcardAppCache) adapter
								.getItem(position);
						// Joins the storage root and the stored path as plain strings, so a stored
						// path such as /x/cache gives the root followed by /x/cache.
						final File file = new File(Environment
								.getExternalStorageDirectory()
								+ info.getCacheDir());
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("确认删除？")
								.setNegativeButton("取消", null)
								.setPositiveButton("确定",
										new OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// After deleting, the entry's size is set to 0 and
												// the list redrawn rather than measured again.
												deleteFile(file);
												info.setCacheSize(0);
												adapter.notifyDataSetChanged();
												dialog.dismiss();
											}
										}).show();
					}
				});
				// The loading dialog closes only after the adapter and click listener are
				// attached.
				dismissDialog();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Walks the tree depth first and deletes each regular file; a directory is descended into but
	 * not itself deleted, so the folder structure remains. A null listFiles result, for an
	 * unreadable or vanished directory, is skipped.
	 */
	private void deleteFile(File file) {
		if (file != null) {
			Logger.i(file.getAbsolutePath());
			if (file.isFile()) {
				file.delete();
			} else {
				File[] files = file.listFiles();
				if (files != null) {
					for (File file2 : files) {
						deleteFile(file2);
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sdcard_cache_manager);
		context = this;
		pm = getPackageManager();
		
		o_apps = (ListView) findViewById(R.id.sdcard_cache_manager_lv);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载应用...");
		progressDialog.show();

		// Runs synchronously on the UI thread and must finish before initData, because the worker
		// opens the copied file read-only.
		copyDbToFile();
		initData();
	}

	private void initData() {
		new Thread() {
			public void run() {
				datas = new ArrayList<SdcardAppCache>();
				SQLiteDatabase db = SQLiteDatabase.openDatabase(
						getFilesDir() + "/clearpath.db", null,
						SQLiteDatabase.OPEN_READONLY);
				// The column order here matches the getString indexes 0, 1 and 2 below.
				String sql = "select softChinesename , apkname , filepath from softdetail ";
				Cursor c = db.rawQuery(sql, null);
				while (c.moveToNext()) {
					SdcardAppCache app = new SdcardAppCache();
					String name = c.getString(0);
					String packageName = c.getString(1);
					String dir = c.getString(2);
					Logger.i(name + "--" + packageName);
					// A package that is not installed throws NameNotFoundException, which leaves
					// the entry without a name so that it is dropped below.
					try {
						PackageInfo packageInfo = pm.getPackageInfo(
								packageName, 0);
						Drawable icon = packageInfo.applicationInfo
								.loadIcon(pm);
						File tmpFile = new File(Environment
								.getExternalStorageDirectory(), dir);
						// A missing folder leaves the cache size at whatever SdcardAppCache starts
						// with.
						if (tmpFile.exists()) {
							long size = calFileSize(tmpFile);
							app.setCacheSize(size);
						}
						app.setCacheDir(dir);
						app.setIcon(icon);
						app.setName(name);
						app.setPackageName(packageName);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					// Entries whose package lookup failed, or whose name column is null, have no
					// name and are not added.
					if (app.getName() != null) {
						Logger.i(app.toString());
						datas.add(app);
					}
				}
				c.close();
				db.close();
				// Hands off to the UI thread only after the cursor and database are closed.
				handler.sendEmptyMessage(LOAD_DATA_SUCCESS);
			};
		}.start();
	}

	/**
	 * Adds up file lengths recursively, and directories add nothing of their own. For example, a
	 * folder holding a 100-byte file and a subfolder with a 50-byte file gives 150. A directory
	 * that cannot be listed counts as 0.
	 */
	protected long calFileSize(File tmpFile) {
		long size = 0;
		if (tmpFile.isDirectory()) {
			File[] files = tmpFile.listFiles();
			if (files != null) {
				for (File file : files) {
					size += calFileSize(file);
				}
			}
		} else {
			size = tmpFile.length();
		}

		return size;
	}

	/**
	 * 将assets中的clearpath.db复制到files目录，已存在则跳过
	 */
	private void copyDbToFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = getAssets().open("clearpath.db");
			File file = new File(getFilesDir(), "clearpath.db");
			if (file.exists()) {
				return;
			} else {
				fos = new FileOutputStream(file);
				// Copies 2048 bytes at a time and writes only len bytes, so the last partial chunk
				// is not padded.
				byte[] buffer = new byte[2048];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// a copy cut short is removed, so the next start copies again
			if (fos != null) {
				new File(getFilesDir(), "clearpath.db").delete();
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Guards against dismissing a dialog that is absent or already closed.
	 */
	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
