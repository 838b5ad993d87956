/*
 * Handles incoming SMS broadcasts while protection is on. Each message whose sender exactly equals
 * the stored security number is compared with four command strings, and a match runs an alarm, a
 * screen lock, a password reset or a one-shot location reply through SafeService and
 * GPSInfoService. abortBroadcast only takes effect on an ordered broadcast, where it keeps
 * receivers of lower priority from getting the message.
 */
package com.zhy.mobileDefender.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.zhy.mobileDefender.business.GPSInfoService;
import com.zhy.mobileDefender.business.MyLocationListener;
import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.business.SafeService;
import com.zhy.mobileDefender.utils.Logger;

/**
 * While phone protection is on, a message from the security number carrying one of the commands
 * below runs it and is kept from other apps.
 */
public class SmsReceiver extends BroadcastReceiver {

	/**
	 * A body must equal one of these strings exactly; extra spaces or text leave the message alone
	 * and let it through.
	 */
	public static final String COMMAND_ALARM = "#*alarm*#";
	public static final String COMMAND_LOCK = "#*lockscreen*#";
	public static final String COMMAND_RESET_PASSWORD = "#*resetpassword*#";
	public static final String COMMAND_LOCATION = "#*location*#";

	@Override
	public void onReceive(Context context, Intent intent) {
		SafeService safeService = SafeService.getIntance(context);
		if (!safeService.isOpenProtect()) {
			return;
		}
		final String securityNumber = SafePreference.readString(context,
				"security_phone_number");
		// A long message can arrive as several pdus, and each is checked on its own, so a command
		// split across parts is not recognised.
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			String sender = message.getOriginatingAddress();
			String body = message.getMessageBody();
			// This is plain string equality, so a number stored without a country code does not
			// match a sender that has one.
			if (!securityNumber.equals(sender)) {
				continue;
			}
			Logger.i("command from security number: " + body);
			if (COMMAND_ALARM.equals(body)) {
				safeService.playAlarm();
				abortBroadcast();
			} else if (COMMAND_LOCK.equals(body)) {
				safeService.lockScreen();
				abortBroadcast();
			} else if (COMMAND_RESET_PASSWORD.equals(body)) {
				safeService.resetPassword();
				abortBroadcast();
			} else if (COMMAND_LOCATION.equals(body)) {
				// The reply is sent later from the listener, after onReceive has returned;
				// securityNumber is final so the callback can use it.
				final GPSInfoService gpsInfoService = GPSInfoService
						.getInstance(context);
				// 第一次定位结果发回安全号码后停止定位
				gpsInfoService.registerListener(new MyLocationListener.LocationChangedListener() {
					@Override
					public void changed(Location location) {
						// The listener is removed before the reply is sent, so later fixes do not
						// send more messages.
						gpsInfoService.removeListener();
						SmsManager.getDefault().sendTextMessage(securityNumber,
								null, "longitude:" + location.getLongitude()
										+ " latitude:" + location.getLatitude(),
								null, null);
					}
				});
				abortBroadcast();
			}
		}
	}
}
