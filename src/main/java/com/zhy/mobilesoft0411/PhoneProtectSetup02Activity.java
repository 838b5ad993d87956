/*
 * Step two of the anti-theft wizard, which binds the current SIM card. The SIM serial number is
 * kept under "sim_unique_identification", and an empty stored value means unbound. The label and
 * its switch image reflect that state. Clicking binds when unbound, or asks for confirmation and
 * removes the stored serial when bound. toStep01 and toStep03 move between wizard steps, closing
 * this one.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.utils.Logger;

public class PhoneProtectSetup02Activity extends Activity {
	private TextView o_bindCode = null;
	private Context context;
	private TelephonyManager tm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.phone_protect_setup02);
		context = this;
		o_bindCode = (TextView) findViewById(R.id.phone_protect_setup02_tv);
		// 获取系统服务
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		initTextView();
	}

	private void initTextView() {
		String bindCode = SafePreference.readString(this,
				"sim_unique_identification");
		// An empty stored serial is the unbound state.
		if (bindCode.equals("")) {
			switchToOff();
		} else {
			switchToOn();
		}
	}

	private void switchToOn() {
		Drawable left = getResources().getDrawable(
				android.R.drawable.btn_star_big_on);
		// setCompoundDrawables draws a drawable at the bounds it already has, so each one is sized
		// to its minimum size first.
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());

		Drawable right = getResources().getDrawable(R.drawable.switch_on_normal);
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		// Star on the left and a switch image on the right; only the right image and the text
		// differ between the on and off states.
		o_bindCode.setCompoundDrawables(left, null, right, null);
		o_bindCode.setText("已绑定");
	}

	private void switchToOff() {
		Drawable left = getResources().getDrawable(
				android.R.drawable.btn_star_big_on);
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());

		Drawable right = getResources()
				.getDrawable(R.drawable.switch_off_normal);
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		o_bindCode.setCompoundDrawables(left, null, right, null);
		o_bindCode.setText("点击绑定");
	}

	// 绑定sim卡
	public void bindSecurityPhoneCode(View view) {
		Toast.makeText(context, "click", Toast.LENGTH_SHORT).show();
		String bindCode = SafePreference.readString(this,"sim_unique_identification");
		if (bindCode.equals("")) {
			// 还没有绑定
			Logger.i(tm.getSimSerialNumber());
			// Stores the serial exactly as the telephony service returns it; reading it requires
			// phone-state permission.
			SafePreference.write(this, "sim_unique_identification",tm.getSimSerialNumber());
			switchToOn();
		} else {
			// 取消绑定
			new AlertDialog.Builder(this).setTitle("警告信息").setMessage("是否取消绑定？").setPositiveButton("是", new DialogInterface.OnClickListener() {
				                         public void onClick(DialogInterface dialog,int which) {
							     // Removing the key returns later reads to the unbound state.
							     SafePreference.remove(PhoneProtectSetup02Activity.this,"sim_unique_identification");
							     switchToOff();
						    }
			                  })
			                  .setNegativeButton("否", null).show();

		}
	}

	// 去第一步
	public void toStep01(View view) {
		Intent intent = new Intent(this, PhoneProtectSetup01Activity.class);
		startActivity(intent);
		// Finishing keeps only the current wizard step on the back stack.
		finish();
	}

	// 去第三步
	public void toStep03(View view) {
		Intent intent = new Intent(this, PhoneProtectSetup03Activity.class);
		startActivity(intent);
		finish();

	}
}
