/*
 * Advanced tools screen whose public methods that take a View handle its buttons. The IP prefix
 * and the number-address colour are kept in SafePreference under "ip_prefix" and
 * "address_location_color". SMS backup is handed to BackUpSmsService, while restore reads
 * sms_back.xml from external storage and replays it on a worker thread behind a progress dialog.
 * Opening the app-lock screen needs a typed password whose MD5 matches the stored "password"
 * value.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valneno.sdkoffer.QuMiConnect;
import com.zhy.mobileDefender.bean.SmsInfo;
import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.business.SmsInfoHelper;
import com.zhy.mobileDefender.service.BackUpSmsService;
import com.zhy.mobileDefender.utils.Md5Utils;

import java.io.File;
import java.util.List;

public class MainHighToolsActivity extends Activity
{

	private Context context;
	private TextView o_ip_prefix;
	private SmsInfoHelper smsInfoHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main_high_tools);

		context = this;

		o_ip_prefix = (TextView) findViewById(R.id.high_tool_tv_ip_prefix);
		updateIpPrefix();
		
		QuMiConnect.getQumiConnectInstance(this).showPopUpAd(this);

	}

	/**
	 * An empty stored prefix shows the unset label; any other value is shown in parentheses, so
	 * "123" becomes "(123)".
	 */
	private void updateIpPrefix()
	{
		String ip_prefix = SafePreference.readString(this, "ip_prefix");
		if (ip_prefix.equals(""))
		{
			o_ip_prefix.setText("(未设置)");
		} else
			o_ip_prefix.setText("(" + ip_prefix + ")");
	}

	public void setIpPrefix(View view)
	{
		final EditText editText = new EditText(context);
		editText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		editText.setHint("请输入Ip号码");

		new AlertDialog.Builder(context).setTitle("设置Ip号码").setView(editText)

		.setPositiveButton("确定", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Empty input is ignored and the old prefix is kept, so this dialog cannot clear
				// it.
				if (!TextUtils.isEmpty(editText.getText().toString()))
				{
					SafePreference.write(context, "ip_prefix", editText.getText().toString());
					updateIpPrefix();
				}
			}
		})

		.setNegativeButton("取消", null)

		.show();
	}

	public void toQueryNumberAddress(View view)
	{
		Intent intent = new Intent(context, QueryNumberAddressActivity.class);
		startActivity(intent);
	}

	public void toBackUpMsgs(View view)
	{

		// The backup runs in the service, so this method returns at once and the toast does not
		// wait for the backup to finish.
		Intent intent = new Intent(context, BackUpSmsService.class);
		startService(intent);
		Toast.makeText(context, "正在后台进行短信备份，您可以进行其他操作！", Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns null only if building the File throws; the caller also checks that the file exists.
	 */
	private File checkSmsFileExist()
	{
		File file = null;
		try
		{
			file = new File(Environment.getExternalStorageDirectory(), "sms_back.xml");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return file;
	}

	public void toRestoreMsgs(View view)
	{

		final File file = checkSmsFileExist();
		if (file == null || !file.exists())
		{
			Toast.makeText(context, "短信备份文件不存在!", Toast.LENGTH_LONG).show();
		} else
		{

			smsInfoHelper = new SmsInfoHelper(context);
			final List<SmsInfo> infos = smsInfoHelper.getInfosFromXml(file);
			// A null from the parser means the file could not be read as a backup.
			if (infos == null)
			{
				Toast.makeText(context, "短信备份文件已损坏!", Toast.LENGTH_LONG).show();
				return;
			}

			final ProgressDialog pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setTitle("正在恢复短信...");
			pd.show();

			new Thread()
			{
				@Override
				public void run()
				{

					// The helper receives the dialog along with the messages read from the file.
					smsInfoHelper.restoreSmsInfos(infos,pd);
					pd.dismiss();
					// A Toast made on a thread without a Looper throws, so one is prepared here;
					// loop() then runs this thread's message queue so the toast can be shown.
					Looper.prepare();
					Toast.makeText(context, "短信备份完毕！", Toast.LENGTH_LONG).show();
					Looper.loop();
				};
			}.start();

		}

	}

	private void inputPassword()
	{
		final EditText et = new EditText(context);
		et.setHint("请输入密码");

		new AlertDialog.Builder(context)

		.setTitle("请输入密码")

		.setView(et)

		.setPositiveButton("确定", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// With no stored password every input is refused; otherwise the typed text is
				// hashed with Md5Utils and compared to the stored hash.
				String password = SafePreference.readString(context, "password");

				if (TextUtils.isEmpty(password))
				{
					Toast.makeText(context, "您未设置密码，请先在手机防盗栏目设置密码！", Toast.LENGTH_LONG).show();
				} else if (!password.equals(Md5Utils.md5(et.getText().toString())))
				{
					Toast.makeText(context, "密码不正确！", Toast.LENGTH_LONG).show();
				} else
				{
					Intent intent = new Intent(context, AppLockActivity.class);
					startActivity(intent);
				}

			}
		})

		.setNegativeButton("取消", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancelling closes this whole tools screen, not only the dialog.
				finish();
			}
		})

		.show();
	}

	public void toLockApps(View view)
	{
		inputPassword();
	}

	public void toPersonalizationPosition(View view)
	{
		Intent intent = new Intent(context, PersonalizeAddressLocation.class);
		startActivity(intent);
	}

	public void toPersonalizationColor(View view)
	{

		// Item i here, case i in the switch below and case i in the click listener all name the
		// same drawable.
		String[] items =
		{ "半透明", "活力橙", "苹果绿", "金属灰", "卫士蓝" };

		int resId = SafePreference.readInt(context, "address_location_color");

		int index = 0;

		// Maps the stored drawable id back to its item; an unset or unknown value leaves index 0
		// checked.
		switch (resId)
		{
		case R.drawable.call_locate_white:
			index = 0;
			break;
		case R.drawable.call_locate_orange:
			index = 1;
			break;
		case R.drawable.call_locate_green:
			index = 2;
			break;

		case R.drawable.call_locate_gray:
			index = 3;
			break;
		case R.drawable.call_locate_blue:
			index = 4;
			break;
		default:
			break;
		}

		new AlertDialog.Builder(context)

		.setTitle("个性化显示颜色")

		.setSingleChoiceItems(items, index, new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				int resId;

				// Tapping item 2, for example, stores call_locate_green; any other value falls
				// back to white.
				switch (which)
				{
				case 0:
					resId = R.drawable.call_locate_white;
					break;
				case 1:
					resId = R.drawable.call_locate_orange;
					break;
				case 2:
					resId = R.drawable.call_locate_green;
					break;
				case 3:
					resId = R.drawable.call_locate_gray;
					break;
				case 4:
					resId = R.drawable.call_locate_blue;
					break;
				default:
					resId = R.drawable.call_locate_white;
					break;
				}
				// The drawable id is stored, not the index; reopening the dialog maps it back
				// through the first switch.
				SafePreference.write(context, "address_location_color", resId);
				dialog.dismiss();
			}
		})

		.setNegativeButton("取消", null).show();
	}

}
