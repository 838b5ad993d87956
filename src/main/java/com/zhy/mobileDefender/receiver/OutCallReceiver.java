package com.zhy.mobileDefender.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.business.SafeService;

/**
 * With automatic IP dialing on, puts the IP prefix set in the tools before the dialled number.
 */
public class OutCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (getResultData() != null && SafeService.getIntance(context).isIpCallAuto()) {
			String ipPrefix = SafePreference.readString(context, "ip_prefix");
			setResultData(ipPrefix + getResultData());
		}
	}
}
