/*
 * Listens for call state: ringing inflates R.layout.address with the text from
 * QueryNumberAddressService and adds it as a phone-type overlay, and idle removes it. The
 * overlay's background resource and offset come from SafePreference keys set elsewhere, and
 * addressView holds the one window currently attached.
 */
package com.zhy.mobileDefender.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zhy.mobileDefender.business.QueryNumberAddressService;
import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobilesoft0411.R;

/**
 * While running, a ringing call shows the caller's location in a window, in the colour and at
 * the place chosen in the tools; the window goes when the call ends. Without address.db nothing
 * is shown.
 */
public class ShowAddressService extends Service {

	private TelephonyManager tm;
	private PhoneStateListener listener;
	private WindowManager wm;
	/**
	 * Non-null exactly while the overlay is attached; removeAddress relies on this to avoid
	 * removing the same view twice.
	 */
	private View addressView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					showAddress(incomingNumber);
					break;
				// OFFHOOK is not handled, so the overlay stays up through an answered call until
				// the call ends.
				case TelephonyManager.CALL_STATE_IDLE:
					removeAddress();
					break;
				}
			}
		};
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void showAddress(String number) {
		// Clears any earlier window first, so a second ringing event replaces the overlay instead
		// of stacking another one.
		removeAddress();
		// 没有归属地文件时不显示
		QueryNumberAddressService service = new QueryNumberAddressService();
		if (!service.isAddressFileExists()) {
			return;
		}

		addressView = LayoutInflater.from(this).inflate(R.layout.address, null);
		((TextView) addressView.findViewById(R.id.address_tv)).setText(service
				.queryNumberAddress(number));
		// 0 is the default for a missing key and means the layout keeps its own background.
		int resId = SafePreference.readInt(this, "address_location_color");
		if (resId != 0) {
			addressView.findViewById(R.id.address_ly).setBackgroundResource(resId);
		}

		// 位置相对屏幕中心，与PersonalizeAddressLocation保存的一致
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		// With CENTER gravity, x and y are offsets from the screen centre. Missing keys give 0,0,
		// which centres the window, and x=0, y=-200 puts it 200 px above the centre.
		params.x = SafePreference.readInt(this, "address_location_relative_x");
		params.y = SafePreference.readInt(this, "address_location_relative_y");
		// Neither focusable nor touchable, so the call screen underneath keeps all input.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.format = PixelFormat.TRANSLUCENT;
		// TYPE_PHONE draws above other apps and needs the permission to draw system alert windows.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		wm.addView(addressView, params);
	}

	private void removeAddress() {
		if (addressView != null) {
			wm.removeView(addressView);
			addressView = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		removeAddress();
	}
}
