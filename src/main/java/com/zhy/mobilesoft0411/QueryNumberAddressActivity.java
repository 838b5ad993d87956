/*
 * Looks up where a phone number belongs when the button is pressed. It first asks
 * QueryNumberAddressService whether its address file exists. It then sends input that is non-empty
 * and all digits to queryNumberAddress and shows the returned text in a long toast.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zhy.mobileDefender.business.QueryNumberAddressService;

public class QueryNumberAddressActivity extends Activity {

	private EditText o_number;
	private Button o_sure;
	private QueryNumberAddressService queryNumberAddressService;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.query_number_address);
		context = this;
		// One service instance is created per activity and reused by every click.
		queryNumberAddressService = new QueryNumberAddressService();
		o_number = (EditText) findViewById(R.id.query_number_et_number);
		o_sure = (Button) findViewById(R.id.query_number_btn_sure);
		o_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean is_file_ok = queryNumberAddressService
						.isAddressFileExists();

				// Without the file no lookup is tried, whatever was typed.
				if (!is_file_ok) {
					Toast.makeText(context, "\u60a8\u672a\u4e0b\u8f7d\u5f52\u5c5e\u5730\u6587\u4ef6\uff01", Toast.LENGTH_LONG)
							.show();
				} else {
					String phoneNumber = o_number.getText().toString();
					// The isEmpty check is needed because TextUtils.isDigitsOnly returns true for
					// an empty string. Input with a plus sign, spaces or dashes fails, and
					// rejected input gets no toast.
					if (!TextUtils.isEmpty(phoneNumber)
							&& TextUtils.isDigitsOnly(phoneNumber)) {
						// 输入的内容不为空并且全部是数字.
						String queryNumberAddress = queryNumberAddressService
								.queryNumberAddress(phoneNumber);
						Toast.makeText(context, queryNumberAddress, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
	}

}
