/*
 * Runs the last step of phone-protection setup. The checkbox mirrors the "is_open_phone_protect"
 * preference, and ticking it is kept only when SafeService.applyAuthorize() returns true.
 * Completing the setup records "is_phone_protect_already_setted" and leaves for
 * PhoneProtectSettingActivity. If protection is off at that point, a dialog offers to turn it on
 * first. Every way out calls finish(), so this step does not stay on the back stack.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.business.SafeService;

public class PhoneProtectSetup04Activity extends Activity {

	private CheckBox o_isOpenPhoneProtect = null;// 是否开启防盗保护
	private TextView o_info = null;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.phone_protect_setup04);
		context = PhoneProtectSetup04Activity.this;
		o_isOpenPhoneProtect = (CheckBox) findViewById(R.id.phone_protect_setup04_cb);
		o_info = (TextView) findViewById(R.id.phone_protect_setup04_tv);
		initIsOpenPhoneProtect();

	}

	private void initIsOpenPhoneProtect() {
		boolean isOpen = SafePreference.readBoolean(context,
				"is_open_phone_protect");
		// The saved state is applied before the listener is attached, so restoring true does not
		// start authorization or rewrite the preference.
		if (isOpen) {
			o_isOpenPhoneProtect.setChecked(true);
			o_info.setText("\u9632\u76d7\u4fdd\u62a4\u5df2\u7ecf\u5f00\u542f");
		} else {
			o_isOpenPhoneProtect.setChecked(false);
			o_info.setText("\u9632\u76d7\u4fdd\u62a4\u6ca1\u6709\u5f00\u542f");
		}

		o_isOpenPhoneProtect
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 先判断权限 是否被用户授权了。
						if (isChecked) {
							// 选中了
							// 进行授权判断。
							SafeService safeService = SafeService
									.getIntance(context);
							// Only a true result keeps the box ticked and stores true.
							boolean isAuthorized = safeService.applyAuthorize();
							if (isAuthorized) {
								// 权限通过了。
								o_info.setText("\u9632\u76d7\u4fdd\u62a4\u5df2\u7ecf\u5f00\u542f");
								SafePreference.write(context,
										"is_open_phone_protect",
										true);// 开启了
							} else {
								o_info.setText("\u9632\u76d7\u4fdd\u62a4\u6ca1\u6709\u5f00\u542f");
								// 未授权，取消选中状态。
								o_isOpenPhoneProtect.setChecked(false);
							}
						} else {
							o_info.setText("\u9632\u76d7\u4fdd\u62a4\u6ca1\u6709\u5f00\u542f");

							SafePreference.write(context,
									"is_open_phone_protect", false);

						}

					}
				});
	}

	public void toStep03(View view) {
		Intent intent = new Intent(PhoneProtectSetup04Activity.this,
				PhoneProtectSetup03Activity.class);

		startActivity(intent);
		finish();
	}

	public void completeSetUp(View view) {

		// A ticked box means the preference already holds true, either restored at start or
		// written by the listener.
		if (o_isOpenPhoneProtect.isChecked()) {
			SafePreference
					.write(context, "is_open_phone_protect", true);
			enterPhoneProtectSettingActivity();

		} else {
			// The positive button ticks the box, which also runs the listener and its
			// applyAuthorize call. Both buttons end in enterPhoneProtectSettingActivity.
			new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("\u624b\u673a\u9632\u76d7\u6ca1\u6709\u5f00\u542f\uff0c\u6ca1\u6709\u529e\u6cd5\u4fdd\u62a4\u60a8\u7684\u624b\u673a\u4e86\uff0c\u8bf7\u4fdd\u6301\u5f00\u542f\uff01")
					.setPositiveButton("\u5f00\u542f",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SafePreference.write(context,
											"is_open_phone_protect",
											true);
									o_isOpenPhoneProtect.setChecked(true);
									o_info.setText("\u9632\u76d7\u4fdd\u62a4\u5df2\u7ecf\u5f00\u542f");
									enterPhoneProtectSettingActivity();
								}
							})
					.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							enterPhoneProtectSettingActivity();
						}
					}).show();
		}

		// show() returns at once, so this runs before the user answers the dialog, and setup is
		// marked done on both branches.
		SafePreference.write(context,
				"is_phone_protect_already_setted", true);

	}

	/**
	 * Shared exit for each completion path.
	 */
	private void enterPhoneProtectSettingActivity() {
		Intent intent = new Intent(context, PhoneProtectSettingActivity.class);
		startActivity(intent);
		finish();
	}

}
