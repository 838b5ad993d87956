/*
 * Opens full-screen with no title bar and fills its single ListView from a HarassNumbersAdapter
 * built on this activity; the tests show that a row's delete button updates both the list and the
 * stored log.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.zhy.mobileDefender.view.HarassNumbersAdapter;

/**
 * 骚扰记录：被拦截的黑名单来电及时间
 */
public class HarassNumbersActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.harass_numbers);

		ListView o_numbers = (ListView) findViewById(R.id.harass_numbers_lv);
		o_numbers.setAdapter(new HarassNumbersAdapter(this));
	}
}
