/*
 * Registers a PhoneStateListener on create and removes it on destroy. In between, each change to
 * ringing looks the caller up in BlackNumberDao; a match ends the call through TelecomManager and
 * records the number with HarassNumberDao.
 */
package com.zhy.mobileDefender.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zhy.mobileDefender.dao.BlackNumberDao;
import com.zhy.mobileDefender.dao.HarassNumberDao;
import com.zhy.mobileDefender.utils.Logger;

/**
 * While running, a ringing call from a blacklisted number is ended and logged as harassment.
 */
public class DefendBlackNumbersService extends Service {

	private TelephonyManager tm;
	private PhoneStateListener listener;
	private BlackNumberDao blackNumberDao;
	private HarassNumberDao harassNumberDao;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		blackNumberDao = new BlackNumberDao(this);
		harassNumberDao = new HarassNumberDao(this);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Only RINGING is checked, so outgoing calls and calls already answered are never
				// ended.
				if (state == TelephonyManager.CALL_STATE_RINGING
						&& blackNumberDao.isExists(incomingNumber)) {
					Logger.i("end call from " + incomingNumber);
					TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
					telecomManager.endCall();
					// Logged after endCall, so each blocked ring adds one row with the current
					// time.
					harassNumberDao.add(incomingNumber);
				}
			}
		};
		// The listener was created on the service's main thread, so its callbacks and their
		// database lookups run there.
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
	}
}
