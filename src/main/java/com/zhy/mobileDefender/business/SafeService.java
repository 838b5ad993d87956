/*
 * Gathers phone-protection actions behind one shared instance: locking the screen, replacing the
 * device password, playing and stopping an alarm, and checking that the app is an active device
 * administrator before those run. The DevicePolicyManager is fetched lazily by lockScreen,
 * resetPassword or applyAuthorize, and hasAdminRight reads it, so one of those must run first.
 * Setup checks read SafePreference keys and report a missing setting through a Handler that shows
 * a toast.
 */
package com.zhy.mobileDefender.business;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zhy.mobileDefender.receiver.AuthorizeReceiver;
import com.zhy.mobilesoft0411.R;

public class SafeService {

	/**
	 * Created once under the class lock with two null tests; the context from the first caller is
	 * kept for the life of the process, and contexts passed later are ignored.
	 */
	private static SafeService instance = null;
	private Context context;
	private DevicePolicyManager devicePolicyManager;
	
	/**
	 * Message codes that the handler below turns into the two setup toasts.
	 */
	protected static final int SIM_NUMBER_NOT_FOUND = 0x110;

	protected static final int SECURITY_NUMBER_NOT_FOUND = 0x111;

	private SafeService(Context context) {
		this.context = context;
	}

	public static SafeService getIntance(Context context) {
		if (instance == null) {
			synchronized (SafeService.class) {
				if (instance == null) {
					instance = new SafeService(context);
				}
			}
		}
		return instance;
	}
	
	public void lockScreen() {
		if (devicePolicyManager == null)
			devicePolicyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);

		// The lock happens only when AuthorizeReceiver is an active admin; otherwise the call does
		// nothing and reports nothing.
		if (hasAdminRight())
			devicePolicyManager.lockNow();

	}

	public void resetPassword() {
		if (devicePolicyManager == null)
			devicePolicyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Same admin guard as lockScreen; with flags 0 the string given here replaces the current
		// device password.
		if (hasAdminRight())
			devicePolicyManager.resetPassword("623565791", 0);

	}

	public void playAlarm() {
		MediaHelper.getInstance(context).play(R.raw.alarm);
	}
	
	/**
	 * 判断是否有权限开启防盗保护功能
	 */
	public boolean hasAdminRight() {
		ComponentName componentName = new ComponentName(context,AuthorizeReceiver.class);
		// Uses the manager field without fetching it, so it relies on lockScreen, resetPassword or
		// applyAuthorize having set it first.
		return devicePolicyManager.isAdminActive(componentName);


	}
	
	/**
	 * 手机防盗保护时申请权限
	 */
	public boolean applyAuthorize(){
		boolean flag = false;
		
		// 获得设备管理服务
		 devicePolicyManager = (DevicePolicyManager)
				context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// 通过此构造方法创建一个指定的组件名称
		ComponentName componentName = new ComponentName(context,AuthorizeReceiver.class);
		// When not yet admin, it opens the system grant screen and returns false at once, because
		// the user's answer arrives later; a second call is needed to reach the setup checks.
		if (!devicePolicyManager.isAdminActive(componentName)) {

			// 打开设备管理器授权界面
			Intent intent = new Intent();
			intent.setAction("android.app.action.ADD_DEVICE_ADMIN");
			// 授权哪一个组件
			intent.putExtra("android.app.extra.DEVICE_ADMIN", componentName);
			// 提示语
			intent.putExtra("android.app.extra.ADD_EXPLANATION", "----"
					+ "为了给您提供安全的服务，请授权-----");
			// NEW_TASK is required because the stored context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(intent);
			
		}else{
			flag = checkSecurityAndSimInfo();
		}
		
		
		return flag;
	}
	
	/**
	 * 检查安全手机号和sim卡的设置
	 */
	public boolean checkSecurityAndSimInfo(){
		boolean flag = false;
		// The SIM binding is checked first, so when both values are empty only the SIM toast
		// appears; true is returned only when both are set.
		if(SafePreference.readString(context, "sim_unique_identification").equals("")){
			Message msg = new Message();
			msg.what = SIM_NUMBER_NOT_FOUND;
			handler.sendMessage(msg);
		}else if(SafePreference.readString(context, "security_phone_number").equals("")){
			Message msg = new Message();
			msg.what = SECURITY_NUMBER_NOT_FOUND;
			handler.sendMessage(msg);
		}else{
			flag = true;
		}
		return flag;
	}
	
	public boolean isOpenProtect(){
		return SafePreference.readBoolean(context, "is_open_phone_protect");
	}
	
	/**
	 * Releases the player held in MediaHelper's public field and nulls it, so a second call finds
	 * null and does nothing.
	 */
	public void clearAlarm() {
		if (MediaHelper.getInstance(context).mediaPlayer != null) {
			MediaHelper.getInstance(context).mediaPlayer.release();
			MediaHelper.getInstance(context).mediaPlayer = null;
		}
	}
	
	/**
	 * Built with the no-argument constructor, the Handler binds to the Looper of the thread that
	 * creates the singleton, so the toasts are posted there; other what values are ignored.
	 */
	private Handler handler = new Handler(){
		

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SIM_NUMBER_NOT_FOUND:
				Toast.makeText(context, "还未设置SIM绑定，请先绑定SIM卡", Toast.LENGTH_SHORT) .show();
				break;

			case SECURITY_NUMBER_NOT_FOUND:
				Toast.makeText(context, "还未设置安全手机号码，请先填写安全手机号", Toast.LENGTH_SHORT).show();
				break;
			

			}
		}

	};
	
	public boolean isIpCallAuto(){
		return SafePreference.readBoolean(context, "is_auto_ip_call");
	}
}
