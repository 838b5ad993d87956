/*
 * Contacts menu screen: after setting a full-screen layout, each public method that takes a View
 * starts one activity, for the black-number, harass-number and common-number screens.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valneno.sdkoffer.QuMiConnect;

public class MainContactsActivity extends Activity
{

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main_contacts);

		context = this;

		QuMiConnect.getQumiConnectInstance(this).showPopUpAd(this);
	}

	public void toBlackNumberActivty(View view)
	{
		// this and context are the same activity, so the three intents are built the same way.
		Intent intent = new Intent(this, BlackNumbersActivity.class);
		startActivity(intent);
	}

	public void toHarassNumberActivty(View view)
	{
		Intent intent = new Intent(context, HarassNumbersActivity.class);
		startActivity(intent);
	}

	public void toCommonNumberActivty(View view)
	{
		Intent intent = new Intent(context, CommonNumberActivity.class);
		startActivity(intent);
	}

}
