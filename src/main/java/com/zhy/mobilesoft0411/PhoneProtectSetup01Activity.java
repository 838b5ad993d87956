/*
 * First step of the phone protection setup: it shows its layout full-screen, and its button moves
 * on to step two.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PhoneProtectSetup01Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.phone_protect_setup01);
	}

	// 去第二步
	public void toStep02(View view) {
		Intent intent = new Intent(this, PhoneProtectSetup02Activity.class);
		startActivity(intent);
		// finish takes this step off the back stack, so pressing Back on step two does not come
		// back here.
		finish();
	}
}
