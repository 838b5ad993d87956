/*
 * Settings screen with five check boxes, each mirroring a boolean in SafePreference. init copies
 * the stored values into the boxes, and onCheckedChanged writes each change back. For the
 * number-address, black-number and app-lock boxes it also starts or stops ShowAddressService,
 * DefendBlackNumbersService or AppLockService, so each service follows its box.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.valneno.sdkoffer.QuMiConnect;
import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.service.AppLockService;
import com.zhy.mobileDefender.service.DefendBlackNumbersService;
import com.zhy.mobileDefender.service.ShowAddressService;
import com.zhy.mobileDefender.utils.Logger;

public class MainSettingsActivity extends Activity implements OnCheckedChangeListener
{
	private CheckBox o_is_update;
	private CheckBox o_is_ip;
	private CheckBox o_is_address;
	private CheckBox o_is_defend_black;
	private CheckBox o_is_applock;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main_system_settings);
		context = this;

		o_is_update = (CheckBox) findViewById(R.id.hign_tools_cb_isupdate);
		o_is_ip = (CheckBox) findViewById(R.id.hign_tools_cb_is_auto_ip);
		o_is_address = (CheckBox) findViewById(R.id.hign_tools_cb_is_auto_address);
		o_is_defend_black = (CheckBox) findViewById(R.id.hign_tools_cb_is_auto_defend_black);
		o_is_applock = (CheckBox) findViewById(R.id.hign_tools_cb_is_auto_lockapp);

		o_is_ip.setOnCheckedChangeListener(this);
		o_is_update.setOnCheckedChangeListener(this);

		o_is_address.setOnCheckedChangeListener(this);
		o_is_defend_black.setOnCheckedChangeListener(this);
		o_is_applock.setOnCheckedChangeListener(this);

		// Listeners are attached before this runs, and setChecked calls them when a box changes
		// state. So any box whose stored value differs from the state the layout gave it is
		// written back and, if it has a service, starts or stops that service again.
		init();
		
		QuMiConnect.getQumiConnectInstance(this).showPopUpAd(this);
	}

	private void init()
	{
		// Each key here is the one that the matching case in onCheckedChanged writes.
		o_is_update.setChecked(SafePreference.readBoolean(context, "is_auto_update"));
		o_is_ip.setChecked(SafePreference.readBoolean(context, "is_auto_ip_call"));
		o_is_address.setChecked(SafePreference.readBoolean(context, "is_auto_show_number_address"));
		o_is_defend_black.setChecked(SafePreference.readBoolean(context, "is_auto_defend_black_numbers"));
		o_is_applock.setChecked(SafePreference.readBoolean(context, "is_auto_lock_app"));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		switch (buttonView.getId())
		{
		case R.id.hign_tools_cb_isupdate:
			// The update and IP-call boxes only store their flag; no service is touched.
			if (isChecked)
			{
				SafePreference.write(context, "is_auto_update", true);
			} else
			{
				SafePreference.write(context, "is_auto_update", false);
			}
			break;
		case R.id.hign_tools_cb_is_auto_ip:
			if (isChecked)
			{
				SafePreference.write(context, "is_auto_ip_call", true);
			} else
			{
				SafePreference.write(context, "is_auto_ip_call", false);
			}
			break;
		case R.id.hign_tools_cb_is_auto_address:
			if (isChecked)
			{
				Logger.i("onCreate Act  checkBox");

				SafePreference.write(context, "is_auto_show_number_address", true);

				Intent service = new Intent(context, ShowAddressService.class);

				// Starting a service that is already running delivers another start to the same
				// instance rather than creating a second one.
				startService(service);
			} else
			{
				SafePreference.write(context, "is_auto_show_number_address", false);
				Intent service = new Intent(context, ShowAddressService.class);
				// stopService stops the service however many times it was started.
				stopService(service);

			}
			break;
		case R.id.hign_tools_cb_is_auto_defend_black:
			if (isChecked)
			{
				Logger.i("onCreate Act  checkBox");

				SafePreference.write(context, "is_auto_defend_black_numbers", true);

				Intent service = new Intent(context, DefendBlackNumbersService.class);

				startService(service);
			} else
			{
				SafePreference.write(context, "is_auto_defend_black_numbers", false);
				Intent service = new Intent(context, DefendBlackNumbersService.class);
				stopService(service);

			}
			break;
		case R.id.hign_tools_cb_is_auto_lockapp:
			if (isChecked)
			{
				SafePreference.write(context, "is_auto_lock_app", true);

				Intent service = new Intent(context, AppLockService.class);

				startService(service);
			} else
			{
				SafePreference.write(context, "is_auto_lock_app", false);
				Intent service = new Intent(context, AppLockService.class);
				stopService(service);

			}
			break;
		default:
			// Buttons with any other id are left alone.
			return;
		}
	}
}
