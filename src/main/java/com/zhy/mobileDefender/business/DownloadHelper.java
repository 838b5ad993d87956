/*
 * Streams an HTTP resource to external storage in 1 KB chunks while it updates a ProgressDialog.
 * Both streams are closed in finally whether the copy succeeded or not.
 */
package com.zhy.mobileDefender.business;

import android.app.ProgressDialog;
import android.os.Environment;

import com.zhy.mobileDefender.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelper {

	/**
	 * 下载文件到SD卡根目录，文件名取url的最后一段，例如 .../address.db 存为 address.db。
	 * The dialog shows the bytes read against the length the server reports. Any failure returns
	 * null.
	 */
	public static File downloadApk(String path, ProgressDialog pd) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// This caps only the connect phase at 4 s; no read timeout is set here.
			conn.setConnectTimeout(4000);
			pd.setMax(conn.getContentLength());
			is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					path.substring(path.lastIndexOf("/") + 1));
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				// Counts the bytes written so far, in the int unit that setProgress takes.
				total += len;
				pd.setProgress(total);
			}
			return file;
		} catch (Exception e) {
			Logger.i("download failed: " + e);
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
