/*
 * Stand-in for the QuMi ad SDK's entry point (com.valneno.sdkoffer), which no registry serves.
 * Ad services are not rebuilt here: no ad server is reachable, so no pop-up ad ever becomes
 * ready and showPopUpAd shows nothing.
 */
package com.valneno.sdkoffer;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

public class QuMiConnect {

	/** Query string the exit ad would send with its requests; empty without an ad service. */
	public static String displayAdURLParams = "";

	/** True once a pop-up ad's image is on disk. Nothing here downloads one. */
	public static boolean popReady = false;

	private static QuMiConnect instance;
	private static Dialog dialog;

	public static QuMiConnect getQumiConnectInstance(Context context) {
		if (instance == null) {
			instance = new QuMiConnect();
		}
		return instance;
	}

	public void showPopUpAd(Context context) {
		if (!popReady) {
			Log.i("QuMiConnect", "no ad service: no pop-up ad");
			return;
		}
		dialog = new QuMiDialog(context);
		dialog.show();
	}

	public static void canceldialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
