/*
 * Shows a single centered ad image inside an AlertDialog. showAd reads a cached JSON ad list and a
 * stored rotation index through SA, and uses Qmmt.getptoshownum to pick the entry to show and the
 * two after it. It schedules Qmmt.downimg for the pictures of those next two entries. The shown
 * picture is read from a local file named after the last segment of its URL. The dialog is shown
 * later through mHandler, while the stored index is advanced at the end of showAd, so each call
 * moves one step through the list.
 */
package com.valneno.sdkoffer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zhy.mobilesoft0411.R;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QumiExitAd extends Dialog {
 
	Handler mHandler = new Handler();
	private static String popUpAdURLParams;
	/**
	 * getBitmapFromLocal builds file paths as storage root + this directory + the URL's last path
	 * segment.
	 */
	private static String TEMP_STORGE_PATH_DIR = "/qumi/";
	private Context mctx;

	private Dialog alertDialog;
	
	private String filesavepath = "";
	/**
	 * Rewritten by every getBitmapFromLocal call, so it holds only the path of the most recent
	 * lookup.
	 */
	private String TEMP_STORGE_PATH_FILE = null;
	private RelativeLayout container;
	private ImageView mimage;
	private Button btn1,btn2,btn3;
	
	
	public QumiExitAd(Context context) {
		super(context);
		mctx = context;
		this.container = new RelativeLayout(this.mctx);
		mimage = new ImageView(this.mctx);
		btn1 = new Button(this.mctx);
		btn2 = new Button(this.mctx);
		btn3 = new Button(this.mctx);
		
		this.popUpAdURLParams = QuMiConnect.displayAdURLParams;
		
		// Same storage choice as getBitmapFromLocal: external storage when mounted, otherwise the
		// app's private files directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filesavepath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			filesavepath = this.mctx.getFilesDir().getPath();
		}
	}
	
	public void showAd(Context context, QMExitListener exitListener) {
		
		this.mctx = context;
		
		// A fresh container is built on every call. removeAllViews first detaches the reused
		// mimage from the old container, since a view with a parent cannot be added to another
		// one.
		if (container != null) {
			container.removeAllViews();
			container = new RelativeLayout(this.mctx);
			
		}
		else{
			container = new RelativeLayout(this.mctx);
		}
		RelativeLayout.LayoutParams lpWrapContent= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = this.mctx.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int temp;
		// Swaps the dimensions so that width is always the shorter side; for example, a 1920×1080
		// landscape reading becomes width 1080 and height 1920.
		if (screenWidth > screenHeight) {
			temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
		
		RelativeLayout.LayoutParams lpScreen = new RelativeLayout.LayoutParams(screenWidth*7/10 , screenHeight*7/10);
		// The image box is a fixed 400×400 pixels, centered in the container by the copied params
		// below.
		RelativeLayout.LayoutParams lpFixed = new RelativeLayout.LayoutParams(400 , 400);
		RelativeLayout.LayoutParams lpCentered = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) lpFixed);
		lpCentered.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mimage.setImageResource(R.drawable.add);
		String image_url = null;
		
		SA adListCache = new SA(this.mctx,"qupoptuarray");
		String tempStr = adListCache.getValue("previousarr");
		SA adIndexCache = new SA(this.mctx,"qupoptu");
		int previous = adIndexCache.getInt("previous");
		int toshownum = 0;
		
		// Without a cached list, the image keeps the add drawable set above and the stored index
		// becomes 1.
		if (tempStr != null) {
			try {
				JSONArray ads = new JSONArray(tempStr);
				// Subtracts the list length once: with 5 ads, a stored 5 becomes 0 and a stored 7
				// becomes 2.
				if (previous >= ads.length()) {
					previous -= ads.length();
				}
				toshownum = Qmmt.getptoshownum(this.mctx, ads,previous);
				// Each lookup starts one past the previous result. If toshownum is -1 here, the
				// next lookup starts from 0, because the fallback below runs later.
				int nexttoshownum = Qmmt.getptoshownum(this.mctx, ads,toshownum+1);
				int thirdtoshownum = Qmmt.getptoshownum(this.mctx, ads,nexttoshownum+1);
				
				JSONObject nextAd = (JSONObject) ads.get(nexttoshownum);
				final String image_url2 = nextAd.getString("picture_url");
				
				JSONObject thirdAd = (JSONObject) ads.get(thirdtoshownum);
				final String image_url3 = thirdAd.getString("picture_url");
				
				// Each java.util.Timer runs its task on its own background thread, 1 s and 2 s
				// after showAd, so the two calls are staggered and stay off the calling thread.
				Timer nextTimer = new Timer();
				nextTimer.schedule(new TimerTask() {
				
					@Override
					public void run() {
						
						Qmmt.downimg(QumiExitAd.this.mctx, image_url2);
					}
				}, 1000);
				
				Timer thirdTimer = new Timer();
				thirdTimer.schedule(new TimerTask() {
				
					@Override
					public void run() {
						
						Qmmt.downimg(QumiExitAd.this.mctx, image_url3);
					}
				}, 2000);
				
				// A -1 result from getptoshownum falls back to the wrapped stored index.
				if (toshownum == -1) {
					toshownum = previous;
				}
				
				JSONObject shownAd = (JSONObject) ads.get(toshownum);
				for (int m = 0; m < ads.length(); m++) {
					

				}
				
				
				image_url = shownAd.getString("picture_url");
							
			} catch (JSONException e) {
				// Returning here also skips showing the dialog and skips advancing the stored
				// index.
				e.printStackTrace();
				// a damaged cached list has no image to show or fetch
				return;
			}

			
			// Replaces the view that holds the add drawable, so a listed ad never shows the
			// fallback image.
			mimage = new ImageView(this.mctx);
			Bitmap bitmapImage = this.getBitmapFromLocal(image_url);

			String shownUrl = image_url;
			// With no local file, popReady is cleared and the same URL goes to Qmmt.downimg after
			// 1 s. The image view receives a null bitmap and shows nothing this time.
			if (bitmapImage == null) {
				QuMiConnect.popReady = false;
				Timer downloadTimer = new Timer();
				downloadTimer.schedule(new TimerTask() {
				
					@Override
					public void run() {
						Qmmt.downimg(QumiExitAd.this.mctx, shownUrl);
					}
				}, 1000);

			}
			mimage.setImageBitmap(bitmapImage);
			
		}

		mimage.setId(1789535535);
		container.addView(mimage, lpCentered);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog = new AlertDialog.Builder(this.mctx).setView(container).create();
		
		
		// The Handler was bound to the looper of the thread that constructed this object, so the
		// show runs there after showAd returns.
		mHandler.post(mUpdateResults);
		// For example, showing entry 3 stores 4, and the next call starts its search from 4.
		adIndexCache.putInt("previous", toshownum+1);
	}

	final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateResultsInUi();
        }
    };
	

	/**
	 * Maps a URL to the storage root + /qumi/ + its last path segment; for example, …/p/a.png maps
	 * to <root>/qumi/a.png. Returns the decoded bitmap if that file exists. Otherwise it creates
	 * the qumi directory and returns null. Any exception, including a null or malformed URL, also
	 * yields null.
	 */
	private Bitmap getBitmapFromLocal(String image_url) {
		Bitmap bitmap = null;
		try {
			URL downloadURL = new URL(image_url);
			String[] urlArr = downloadURL.toString().split("/");
			TEMP_STORGE_PATH_FILE = TEMP_STORGE_PATH_DIR
					+ urlArr[urlArr.length - 1];

			String mfilepath = null;

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mfilepath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ TEMP_STORGE_PATH_FILE;
			} else {
				mfilepath = this.mctx.getFilesDir().getPath() + TEMP_STORGE_PATH_FILE;
			}

			File tmpFile = new File(mfilepath);
			if (tmpFile.exists()) {

				FileInputStream fips = new FileInputStream(tmpFile);
				long l = fips.available();
				fips.close();
				
			} else {
				File qumiDir;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					qumiDir = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + TEMP_STORGE_PATH_DIR); 
				} else {
					qumiDir = new File(this.mctx.getFilesDir()
							.getPath(), "/qumi");
				}
				qumiDir.mkdirs();

			}

			// After the else branch above the file still does not exist, so that path always ends
			// in null.
			if (tmpFile.exists()) {
				FileInputStream fis = new FileInputStream(tmpFile);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				
			} else {
				bitmap = null;
			}

		} catch (Exception e) {

		}

		return bitmap;
	}
	
	/**
	 * Runs only through mUpdateResults, after showAd has assigned alertDialog.
	 */
	protected void updateResultsInUi() {
        alertDialog.show();
    }
	
}
