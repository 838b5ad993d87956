/*
 * A plain dialog. Only the one-argument constructor adds content: a 480×75 view with the add
 * drawable as its background, and tapping that view calls QuMiConnect.canceldialog. The other two
 * constructors only pass their arguments to Dialog and log, so adView stays null in them.
 */
package com.valneno.sdkoffer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zhy.mobilesoft0411.R;

public class QuMiDialog extends Dialog {

	private View adView;
	public QuMiDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		Log.i("MprivateDialog", "3");
	}

	public QuMiDialog(Context context, int theme) {
		super(context, theme);
		Log.i("MprivateDialog", "2");
	}
	

	public QuMiDialog(Context context) {
		super(context);
		Log.i("MprivateDialog", "1");
		adView = new View(context);
		adView.setBackgroundResource(R.drawable.add);
		adView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("5555", "33333333333");
				QuMiConnect.canceldialog();
			}
		});
		// The sizes are raw pixels, so the view's physical size changes with screen density.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(480, 75);
		addContentView(adView, layoutParams);
	}

}
