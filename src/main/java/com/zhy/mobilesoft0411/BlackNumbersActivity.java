/*
 * Shows and extends the blocked-number list kept by BlackNumberDao. onCreate loads every stored
 * number once through getData and hands that list and the DAO to BlackNumbersAdapter.
 * addBlackNumber asks for a number in a dialog and rejects empty or non-digit input as well as
 * numbers already stored. Otherwise it saves the number to the database and appends it to the
 * adapter's list.
 */
package com.zhy.mobilesoft0411;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zhy.mobileDefender.dao.BlackNumberDao;
import com.zhy.mobileDefender.view.BlackNumbersAdapter;

import java.util.List;

public class BlackNumbersActivity extends Activity
{

	private Context context;
	private BlackNumberDao numberDao;
	private ListView o_numbers;
	private BlackNumbersAdapter adapter;
	private List<String> datas ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.blacknumbers);
		context = BlackNumbersActivity.this;
		
		numberDao = new BlackNumberDao(context);
		o_numbers = (ListView) findViewById(R.id.blacknum_lv_numbers);
		
		initListView();
	
	}
	private void initListView()
	{
		// datas is the same list the adapter displays, so later additions must go into it.
		datas = getData();
		adapter = new BlackNumbersAdapter(context,datas,numberDao);
		o_numbers.setAdapter(adapter);
		
	}
	public List<String> getData()
	{
		
		return numberDao.list();
	}
	public void addBlackNumber(View view)
	{
		final EditText et = new EditText(context);
		
		new AlertDialog.Builder(context).setTitle("添加黑名单").setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
						String number = et.getText().toString();
						// For example "12345" passes, while "" or "+123" fail; the toast shows and
						// the field is cleared, but the dialog still closes.
						if(TextUtils.isEmpty(number) || !TextUtils.isDigitsOnly(number))
						{
							Toast.makeText(context, "号码填写不合法!", Toast.LENGTH_SHORT).show();
							et.setText("");
						}else
						{
							//查看数据库中是否存在
							if(numberDao.isExists(number))
							{
								Toast.makeText(context, "该号码已经存在!", Toast.LENGTH_SHORT).show();
							}else
							{
								// The database is written first, then the shared list, so the new
								// row appears without reloading from the DAO.
								numberDao.add(number);

								//adapter利用的是list的引用，这一点须清楚！！！！！
								datas.add(number);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}).setNegativeButton("取消", null).show();
		
	}
}
