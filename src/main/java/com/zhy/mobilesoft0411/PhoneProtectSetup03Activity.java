/*
 * Step three of the anti-theft wizard, where the security phone number is set. The edit field is
 * pre-filled from the saved number. chooseContact shows a dialog listing the device contacts, and
 * picking one copies its number into the field. toStep04 saves the cleaned number, but only if it
 * is valid, and then opens step four. toStep02 goes back without saving.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zhy.mobileDefender.bean.ContactInfo;
import com.zhy.mobileDefender.business.ContactsService;
import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.view.ContactsAdapter;

public class PhoneProtectSetup03Activity extends Activity {
	private Context context;

	private LayoutInflater inflater;
	private AlertDialog dialog = null;
	private EditText o_security_number = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.phone_protect_setup03);
		context = this;
		inflater = LayoutInflater.from(context);
		o_security_number = (EditText) findViewById(R.id.phone_protect_setup03_et);
		initSecurityNumber();
	}

	/**
	 * 
	  * @Title: initSecurityNumber
	  * @Description:  初始化安全手机号码
	 */
	private void initSecurityNumber() {
		o_security_number.setText(SafePreference.readString(context, "security_phone_number"));
	}

	public void chooseContact(View view) {
		View wapperView = inflater.inflate(R.layout.contacts, null);
		ListView listView = (ListView) wapperView.findViewById(R.id.contacts_lv);
		initListView(listView);
		AlertDialog.Builder builder =new AlertDialog.Builder(context);
		// Kept in a field so the item-click listener in initListView can dismiss it.
		dialog = builder.create();
		Window  window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// An alpha of 0.9 makes the contact dialog slightly translucent.
		lp.alpha = 0.9f; 
		window.setAttributes(lp);
		dialog.setView(wapperView);
		dialog.show();
	}

	private void initListView(ListView listView) {
		new Thread() {
			public void run() {

			};
		}.start();
		ContactsService contactsService = new ContactsService(context);
		// Contacts are loaded here on the calling thread before the adapter is set.
		final ContactsAdapter adapter = new ContactsAdapter(context,contactsService.getContacts());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ContactInfo contactInfo = (ContactInfo) adapter.getItem(position);
				o_security_number.setText(contactInfo.getNumber());
				// After the dismiss, the field is cleared so a repeated click cannot dismiss the
				// dialog twice.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}

	// 去第二步
	public void toStep02(View view) {
		Intent intent = new Intent(this, PhoneProtectSetup02Activity.class);
		startActivity(intent);
		finish();
	}

	// 去第四步
	public void toStep04(View view) {
		// An invalid entry is not written, so the previously stored number stays, and the step
		// still advances.
		saveSecurityNumber();
		Intent intent = new Intent(this, PhoneProtectSetup04Activity.class);
		startActivity(intent);
		finish();

	}

	/**
	 * 
	  * @Title: saveSecurityNumber
	  * @Description:保存号码
	 */
	private void saveSecurityNumber() {
		// a contact's number may be written with spaces, dashes or brackets, and start with +
		String securityNum = o_security_number.getText().toString().replaceAll("[\\s()-]", "");
		// Only an optional leading + followed by digits is accepted: "+1 (555) 010-9999" becomes
		// "+15550109999" and passes, while an empty field fails and saves nothing.
		if(securityNum.matches("\\+?\\d+")){
			SafePreference.write(context, "security_phone_number", securityNum);
		}
		
	}
}
