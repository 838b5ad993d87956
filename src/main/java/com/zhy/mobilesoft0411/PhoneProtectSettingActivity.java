/*
 * Settings page for the anti-theft feature. It shows the saved security number and an on/off
 * checkbox backed by the "is_open_phone_protect" preference. Turning the switch on writes true
 * only if SafeService grants authorization, and otherwise it is forced back off. The initial state
 * is applied after the listener is attached. enterGuideUI restarts the wizard.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.business.SafeService;

public class PhoneProtectSettingActivity extends Activity {

	private Context context;
	
	private CheckBox o_isOpen;
	private TextView   o_security_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.phone_protect_settings);
		context = this;
		initView();
	}

	private void initView() {
		
		o_isOpen = (CheckBox)findViewById(R.id.phone_protect_settings_cb_isOpen);
		o_security_number = (TextView)findViewById(R.id.phone_protect_tv_security_number);
		o_security_number.setText(SafePreference.readString(context, "security_phone_number"));
		//checkbox的切换事件
		o_isOpen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					//checkbox根据点击自动改变选中状态，
					//所以未获得授权时，强制设置为关闭
					if(SafeService.getIntance(context).applyAuthorize()){
						SafePreference.write(context, "is_open_phone_protect", true);
						o_isOpen.setText("开启");
					}else{
						
						// setChecked(false) fires this listener again with isChecked false, which
						// writes false to the preference.
						o_isOpen.setChecked(false);
						o_isOpen.setText("关闭");
					}
				}else{
					SafePreference.write(context, "is_open_phone_protect", false);
					o_isOpen.setText("关闭");
				}
				
			}
		});
		// The listener is already attached, so restoring a checked state here triggers
		// onCheckedChanged, and applyAuthorize is called again.
		boolean isOpen = SafePreference.readBoolean(context, "is_open_phone_protect");
		if(isOpen){
			o_isOpen.setChecked(true);
			o_isOpen.setText("开启");
		}else{
			o_isOpen.setChecked(false);
			o_isOpen.setText("关闭");
		}
	}
	/**
	 * Restarts setup at step one and closes this page so back does not return here.
	 */
	public void enterGuideUI(View view){
		Intent intent = new Intent(context,PhoneProtectSetup01Activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}
}
