/*
 * Drives a startup flow for an Activity. connectServer fetches an update descriptor from
 * R.string.server_url on a worker thread, and the handler turns each outcome into a toast or an
 * update dialog. The flow ends either in enterMain or in handing a downloaded APK to the
 * installer. updateApk accepts a download only if its package name and signing certificates match
 * the installed app. downloadDB fetches R.string.db_url and, on success, goes on to connectServer.
 * The singleton keeps the first Activity given until destroy clears it.
 */
package com.zhy.mobileDefender.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zhy.mobileDefender.bean.UpdateInfo;
import com.zhy.mobileDefender.utils.Logger;
import com.zhy.mobileDefender.utils.XmlParserUtil;
import com.zhy.mobilesoft0411.MainActivity;
import com.zhy.mobilesoft0411.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LoginHelper {
	private Activity context;
	private UpdateInfo updateInfo;

	private LoginHelper(Activity context) {
		this.context = context;
	}

	private static LoginHelper instance = null;

	/**
	 * A later call with a different Activity still gets the helper built for the first one, until
	 * destroy resets instance.
	 */
	public static LoginHelper getInstance(Activity context) {
		if (instance == null) {
			// 双重检测机制 //第一重检查
			synchronized (LoginHelper.class) {// 加锁只允许一个一个的访问
				if (instance == null) { // 第二重检查 判断是否为null
					instance = new LoginHelper(context);
				}
			}
		}
		return instance;
	}

	private static final int TOAST_UPDATE = 0x110;
	private static final int TOAST_SERVER_ERROR = 0x111;
	private static final int TOAST_NETWORK_ERROR = 0x112;
	protected static final int TOAST_DOWNLOAD_ERROR = 0x113;
	protected static final int TOAST_SUCCESS_DOWNLOAD_DB = 0x115;
	private static final int TOAST_ERROR_SDCARD_NOT_EXIST = 0x114;
	protected static final int TOAST_ERROR_DOWNLOAD_DB = 0x116;

	/**
	 * Bound to the looper of the thread that first calls getInstance. The branches show toasts and
	 * dialogs, so that thread is expected to be the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Logger.i("当前线程-->" + Thread.currentThread().getName());
			switch (msg.what) {
			case TOAST_UPDATE:
				// 提示用户进行更新
				showNeedUpdateDialog();
				break;
			case TOAST_SERVER_ERROR:
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
				enterMain();
				break;
			case TOAST_NETWORK_ERROR:
				Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
				enterMain();
				break;
			case TOAST_DOWNLOAD_ERROR:
				Toast.makeText(context, "下载apk异常", Toast.LENGTH_SHORT).show();
				enterMain();
				break;
			case TOAST_ERROR_SDCARD_NOT_EXIST:
				Toast.makeText(context, "SDCard不存在", Toast.LENGTH_SHORT).show();
				enterMain();
				break;
			case TOAST_SUCCESS_DOWNLOAD_DB:
				Toast.makeText(context, "更新归属地信息成功", Toast.LENGTH_SHORT).show();
				// A successful database download continues into the version check.
				connectServer();
				break;
			case TOAST_ERROR_DOWNLOAD_DB:
				Toast.makeText(context, "更新归属地信息失败", Toast.LENGTH_SHORT).show();
				enterMain();
				break;
			}
		};
	};

	public void connectServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.i("当前线程-->" + Thread.currentThread().getName());
				connect();
			}
		}).start();
	};

	/**
	 * Runs on a worker thread. A matching version calls enterMain directly from this thread; any
	 * other version asks the handler for the update dialog, and an answer that doesn't parse is a
	 * server error. Every exception is reported as a network error.
	 */
	private void connect() {
		// Each path sends exactly one message, so a single Message object is enough.
		Message msg = new Message();
		try {
			String uri = context.getResources().getString(R.string.server_url);
			URL url = new URL(uri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect phase gets a 4 s limit; no read timeout is set here.
			conn.setConnectTimeout(4000);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				updateInfo = XmlParserUtil.parse(is);
				Logger.i(String.valueOf(updateInfo));
				if (updateInfo != null) {
					// The versions are compared as exact strings, so "2.0" against "2.0.1" counts
					// as different and triggers the update dialog.
					if (updateInfo.getVersion().equals(
							ViewHelper.getVersion(context))) {
						enterMain();
					} else {
						msg.what = TOAST_UPDATE;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = TOAST_SERVER_ERROR;
					handler.sendMessage(msg);
				}
			} else {
				msg.what = TOAST_SERVER_ERROR;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = TOAST_NETWORK_ERROR;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Finishing the current activity keeps Back from returning to it after MainActivity opens.
	 */
	public void enterMain() {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
		context.finish();
	}

	protected void showNeedUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件更新");
		// connect assigns updateInfo before sending TOAST_UPDATE, so it is non-null here.
		builder.setMessage(updateInfo.getDescription());
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateApk();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				enterMain();
			}
		});
		builder.create().show();
	}

	protected void updateApk() {
		// 下载apk 并更新
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("下载进度...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = DownloadHelper.downloadApk(
						updateInfo.getApkUrl(), progressDialog);
				progressDialog.dismiss();
				// A failed download and a signature mismatch end the same way: a download-error
				// toast, then enterMain.
				if (file == null || !hasMatchingSignature(file)) {
					Message msg = new Message();
					msg.what = TOAST_DOWNLOAD_ERROR;
					handler.sendMessage(msg);
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					context.startActivity(intent);
					context.finish();
				}
			}
		}).start();
	}

	/**
	 * The certificates are compared as sets, so order does not matter. For example, installed {A}
	 * against archive {A, B} gives false. Any exception also gives false.
	 */
	private boolean hasMatchingSignature(File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			Set<Signature> expected = new HashSet<Signature>(
					Arrays.asList(installed.signatures));
			Set<Signature> actual = new HashSet<Signature>(
					Arrays.asList(archive.signatures));
			return expected.equals(actual);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True while external storage is mounted.
	 */
	public boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Works only with external storage mounted; otherwise it goes straight to the SD-card error
	 * toast and then enterMain.
	 */
	public void downloadDB() {
		if (isSDCardExist()) {
			final ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("下载归属地信息...");

			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();

			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = DownloadHelper.downloadApk(
							context.getString(R.string.db_url), progressDialog);
					progressDialog.dismiss();
					if (file != null) {
						handler.sendEmptyMessage(TOAST_SUCCESS_DOWNLOAD_DB);
					} else {
						handler.sendEmptyMessage(TOAST_ERROR_DOWNLOAD_DB);
					}
				}
			}).start();
		} else {
			handler.sendEmptyMessage(TOAST_ERROR_SDCARD_NOT_EXIST);
		}

	}

	/**
	 * The next getInstance call builds a fresh helper, with a new handler, for the Activity it is
	 * given.
	 */
	public void destroy() {
		instance = null;
	}
}
