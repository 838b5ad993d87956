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

/**
 * Exit dialog showing one image from the list cached under "qupoptuarray". What appears on screen
 * is a separate AlertDialog built in showAd, not this Dialog.
 */
public class QumiExitAd extends Dialog {
 
	Handler mHandler = new Handler();
	private static String popUpAdURLParams;
	private static String TEMP_STORGE_PATH_DIR = "/qumi/";
	private Context mctx;

	private Dialog alertDialog;
	
	private String filesavepath = "";
	private String TEMP_STORGE_PATH_FILE = null;
	private RelativeLayout container;
	private ImageView mimage1;
	private Button btn1,btn2,btn3;
	
	
	public QumiExitAd(Context context) {
		super(context);
		mctx = context;
		this.container = new RelativeLayout(this.mctx);
		mimage1 = new ImageView(this.mctx);
		btn1 = new Button(this.mctx);
		btn2 = new Button(this.mctx);
		btn3 = new Button(this.mctx);
		
		this.popUpAdURLParams = QuMiConnect.displayAdURLParams;
		
		// Same storage choice as getbitmapformlo: external storage when mounted, otherwise the
		// app's private files directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filesavepath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			String retPath1 = this.mctx.getFilesDir().getPath();
			filesavepath = retPath1;
		}
	}
	
	/**
	 * Each call rebuilds the container and saves a new "previous" index, so consecutive calls
	 * rotate through the cached list.
	 */
	public void showAd(Context context, QMExitListener exitListener) {
		
		this.mctx = context;
		
		if (container != null) {
			container.removeAllViews();
			container = new RelativeLayout(this.mctx);
			
		}
		else{
			container = new RelativeLayout(this.mctx);
		}
		RelativeLayout.LayoutParams lpWrapContent= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = new DisplayMetrics();
		dm = this.mctx.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int ttemp;
		// Swap so screenWidth is always the shorter side, giving portrait values in either
		// orientation.
		if (screenWidth > screenHeight) {
			ttemp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = ttemp;
		}
		
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(screenWidth*7/10 , screenHeight*7/10);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(400 , 400);
		// The image is a fixed 400x400 pixels, copied into new params and centred in the
		// container.
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp1);
		lp5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mimage1.setImageResource(R.drawable.add);
		String image_url = null;
		
		SA adcache2 = new SA(this.mctx,"qupoptuarray");
		String tempStr = adcache2.getValue("previousarr");
		SA adcache3 = new SA(this.mctx,"qupoptu");
		int lastsh2 = adcache3.getInt("previous");
		int toshownum = 0;
		
		if (tempStr != null) {
			try {
				JSONArray mobj3 = new JSONArray(tempStr);
				// Wraps the saved index back into range once. With 5 entries, a stored 5 becomes 0
				// and a stored 6 becomes 1.
				if (lastsh2 >= mobj3.length()) {
					lastsh2 -= mobj3.length();
				}
				toshownum = Qmmt.getptoshownum(this.mctx, mobj3,lastsh2);
				// The two following picks are downloaded 1 s and 2 s later, so later calls can
				// find them on disk.
				int nexttoshownum = Qmmt.getptoshownum(this.mctx, mobj3,toshownum+1);
				int thirdtoshownum = Qmmt.getptoshownum(this.mctx, mobj3,nexttoshownum+1);
				
				JSONObject obj7 = (JSONObject) mobj3.get(nexttoshownum);
				final String image_url2 = obj7.getString("picture_url");
				
				JSONObject obj8 = (JSONObject) mobj3.get(thirdtoshownum);
				final String image_url3 = obj8.getString("picture_url");
				
				Timer timercd = new Timer();
				timercd.schedule(new TimerTask() {
				
					@Override
					public void run() {
						
						Qmmt.downimg(QumiExitAd.this.mctx, image_url2);
					}
				}, 1000);
				
				Timer timercde = new Timer();
				timercde.schedule(new TimerTask() {
				
					@Override
					public void run() {
						
						Qmmt.downimg(QumiExitAd.this.mctx, image_url3);
					}
				}, 2000);
				
				// When getptoshownum returns -1, the wrapped saved index is shown instead.
				if (toshownum == -1) {
					toshownum = lastsh2;
				}
				
				JSONObject obj4 = (JSONObject) mobj3.get(toshownum);
				for (int m = 0; m < mobj3.length(); m++) {
					

				}
				
				
				image_url = obj4.getString("picture_url");
							
			} catch (JSONException e) {
				e.printStackTrace();
				// a damaged cached list has no image to show or fetch
				return;
			}

			
			mimage1 = new ImageView(this.mctx);
			Bitmap bitmapImage = this.getbitmapformlo(image_url);

			String mur = image_url;
			// With no local copy, popReady is cleared and the image is downloaded in the
			// background, so this call shows an empty image view.
			if (bitmapImage == null) {
				QuMiConnect.popReady = false;
				Timer timercdes = new Timer();
				timercdes.schedule(new TimerTask() {
				
					@Override
					public void run() {
						Qmmt.downimg(QumiExitAd.this.mctx, mur);
					}
				}, 1000);

			}
			mimage1.setImageBitmap(bitmapImage);
			
		}

		mimage1.setId(1789535535);
		container.addView(mimage1, lp5);

		this.requestWindowFeature(1);
		alertDialog = new AlertDialog.Builder(this.mctx).setView(container).create();
		
		
		// The dialog is shown later on mHandler's thread, after the index below has already been
		// saved.
		mHandler.post(mUpdateResults);
		// Saves one past the image just shown. The wrap at the top of showAd brings it back into
		// range on the next call.
		adcache3.putInt("previous", toshownum+1);
	}

	final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateResultsInUi();
        }
    };
	

	/**
	 * Maps the URL's last path segment to <storage>/qumi/<name>. Creates the qumi directory when
	 * the file is absent so a later download can write there. Returns null when the file is
	 * absent, and on any exception, including a null or malformed URL.
	 */
	private Bitmap getbitmapformlo(String image_url) {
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
				String retPath1 = this.mctx.getFilesDir().getPath();
				mfilepath = retPath1 + TEMP_STORGE_PATH_FILE;
			}

			File tmpFile = new File(mfilepath);
			if (tmpFile.exists()) {

				FileInputStream fips = new FileInputStream(tmpFile);
				long l = fips.available();
				fips.close();
				
			} else {
				File filetocr;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					filetocr = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + TEMP_STORGE_PATH_DIR); 
				} else {
					filetocr = new File(this.mctx.getFilesDir()
							.getPath(), "/qumi");
				}
				filetocr.mkdirs();

			}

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
	 * Runs on the thread that created mHandler, which is the thread that built this object.
	 */
	protected void updateResultsInUi() {
        alertDialog.show();
    }
	
}
