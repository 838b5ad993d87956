/*
 * Stand-in for the QuMi ad SDK's helpers (com.valneno.sdkoffer.Qmmt): picking which cached ad
 * to show next and downloading an ad image to <storage>/qumi/<last path segment>, the place
 * QumiExitAd reads it from.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;

public class Qmmt {

	/** The entry to show from index start on, wrapped into the list; -1 for an empty list. */
	public static int getptoshownum(Context context, JSONArray ads, int start) {
		if (ads.length() == 0) {
			return -1;
		}
		return start % ads.length();
	}

	public static void downimg(Context context, String imageUrl) {
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(), "qumi");
		} else {
			dir = new File(context.getFilesDir(), "qumi");
		}
		dir.mkdirs();
		try {
			InputStream is = new URL(imageUrl).openStream();
			FileOutputStream fos = new FileOutputStream(new File(dir,
					imageUrl.substring(imageUrl.lastIndexOf('/') + 1)));
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			Log.i("Qmmt", "ad image not downloaded: " + e);
		}
	}
}
