/*
 * Gatekeeper for the anti-theft feature, which sets no layout and only shows dialogs. If no
 * password hash is stored, setPassword asks for a new password twice. Otherwise inputPassword
 * checks the entered password against the stored hash. On success both paths call showGuideUI,
 * which opens the settings page or the first wizard step depending on a stored flag, and then
 * finishes. A cancel, a wrong password or the back key closes the activity.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valneno.sdkoffer.QuMiConnect;
import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.business.SafeService;
import com.zhy.mobileDefender.utils.Md5Utils;

/**
 * 
  * @package com.zhy.mobilesoft0411 
  * @ClassName: PhoneProtectActivity 
  * @Description:  手机防盗的主界面类
  *
 */
public class PhoneProtectActivity extends Activity{
	private Context context;
	private LayoutInflater inflater;  
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,   
		        LayoutParams.FLAG_FULLSCREEN);  
		context =this;
		inflater = LayoutInflater.from(this);
		//获取首选项中的密码，没有密码则设置密码，有密码则输入密码
		String passwod = SafePreference.readString(this,"password");
		if(TextUtils.isEmpty(passwod)){
			setPassword();
		}else{
			inputPassword();
		}
		QuMiConnect.getQumiConnectInstance(this).showPopUpAd(this);
	}

	/**
	 * 
	  * @Title: inputPassword
	  * @Description: 输入密码
	  * @return void 返回类型
	 */
	private void inputPassword() {
		final EditText et   = new EditText(context);
		et.setHint("请输入密码");
		new AlertDialog.Builder(context).setTitle("请输入密码").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password = et.getText().toString();
				// Compares hashes. An empty or wrong entry closes the whole activity instead of
				// asking again.
				if(TextUtils.isEmpty(password) || !Md5Utils.md5(password).equals(SafePreference.readString(context, "password"))){
					Toast.makeText(context, "密码错误！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				//清空警报
				SafeService.getIntance(context).clearAlarm();
				dialog.dismiss();
				showGuideUI();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Dismissing with back or by touching outside counts as giving up and leaves the
				// page.
				finish();
			}
		}).show();
	}

	/**
	 * 
	  * @Title: setPassword
	  * @Description: 设置密码
	  * @return void 返回类型
	 */
	private void setPassword() {
		final View  view =inflater.inflate(R.layout.dialog_set_password, null);
		// The buttons are looked up on the dialog after show(), once its view is attached.
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();
		// Every dismissal finishes the activity, including the successful one at the sure button,
		// where showGuideUI has already started the next screen.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		Button sure = (Button)dialog.findViewById(R.id.dialog_set_password_btn_sure);
		sure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				EditText  o_password = (EditText) view.findViewById(R.id.dialog_set_password_et1);
				EditText  o_repassword = (EditText) view.findViewById(R.id.dialog_set_password_et2);
				String password =o_password.getText().toString();
				String repassword = o_repassword.getText().toString();
				// Returning without dismissing keeps the dialog open so the user can retype.
				if(TextUtils.isEmpty(password) || !password.equals(repassword)){
					Toast.makeText(context, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
					return;
				}
				//保存密码
				SafePreference.write(context, "password", Md5Utils.md5(password));
				dialog.dismiss();
				showGuideUI();
				
			}});
		Button  cancel = (Button)dialog.findViewById(R.id.dialog_set_password_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
						dialog.dismiss();
						finish();
					}
		});
	}
	
	/**
	 * 根据是否已经设置过手机防盗，进入设置页面或设置向导
	 * 
	 * @return void
	 */
	public void showGuideUI() {
		// When true, the user goes straight to the settings page; otherwise the setup wizard
		// starts at step one with a fade transition.
		boolean isSetUp = SafePreference.readBoolean(context,"is_phone_protect_already_setted");
		if (isSetUp) {
			// 已经打开过设置页面
			Intent intent = new Intent(context,PhoneProtectSettingActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 没有打开
			Intent intent = new Intent(context, PhoneProtectSetup01Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back closes the page and consumes the key; every other key gets the default handling.
	    boolean callSuper = true;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	finish();
	            callSuper = false;
	            break;
	    }
	    return callSuper ? super.onKeyDown(keyCode, event) : true;
	}
}
