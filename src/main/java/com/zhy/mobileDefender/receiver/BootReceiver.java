package com.zhy.mobileDefender.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.business.SafeService;

/**
 * At boot, while phone protection is on, a SIM card other than the bound one is reported by SMS
 * to the security number.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SafeService.getIntance(context).isOpenProtect()) {
			return;
		}
		String bindCode = SafePreference.readString(context,
				"sim_unique_identification");
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (!bindCode.equals(tm.getSimSerialNumber())) {
			String securityNumber = SafePreference.readString(context,
					"security_phone_number");
			SmsManager.getDefault().sendTextMessage(securityNumber, null,
					"SIM卡已更换，手机可能被盗！", null, null);
		}
	}
}
