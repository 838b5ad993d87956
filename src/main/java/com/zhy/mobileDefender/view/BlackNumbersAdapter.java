/*
 * Shows blocked phone numbers with delete and edit buttons. The adapter and its caller share one
 * list and one BlackNumberDao. A delete removes the number from the database and from the list. An
 * edit opens a dialog, checks the new number, updates the database row found by the old number,
 * and then refreshes the view.
 */
package com.zhy.mobileDefender.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.mobileDefender.dao.BlackNumberDao;
import com.zhy.mobileDefender.utils.Logger;
import com.zhy.mobilesoft0411.R;

import java.util.List;

public class BlackNumbersAdapter extends BaseAdapter
{

	private List<String> datas;
	private LayoutInflater inflater;
	private Context context;
	private BlackNumberDao numberDao;

	public BlackNumbersAdapter(Context context, List<String> datas,
			BlackNumberDao numberDao)
	{
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.numberDao = numberDao;
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder viewHolder = null;
		if (convertView == null)
		{

			convertView = inflater.inflate(R.layout.blacknumber_item, null);
			TextView o_number = (TextView) convertView
					.findViewById(R.id.blacknumber_tv_num);
			Button o_delete = (Button) convertView
					.findViewById(R.id.blacknumber_btn_delete);
			Button o_edit = (Button) convertView
					.findViewById(R.id.blacknumber_btn_edit);
			viewHolder = new ViewHolder();
			viewHolder.o_number = o_number;
			viewHolder.o_delete = o_delete;
			viewHolder.o_edit = o_edit;
			convertView.setTag(viewHolder);

		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.o_number.setText(datas.get(position));

		// The listener is set again on every bind because recycled rows would otherwise keep a
		// listener for an earlier position.
		viewHolder.o_delete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Logger.i("black - delete "+getItem(position));
				// getItem reads the position at click time, so the list must not have shifted
				// since this row was bound.
				String number=getItem(position).toString();
				numberDao.delete(number);
				// Removes by value, so the first matching string in the list is removed.
				datas.remove(number);
				notifyDataSetChanged();
			}
		});

		viewHolder.o_edit.setOnClickListener(new View.OnClickListener()
		{

			
			
			@Override
			public void onClick(View v)
			{
				// Logs the current thread's name.
				Logger.i(Thread.currentThread().getName());
				final String old_number=getItem(position).toString();
				final EditText et=new EditText(context);
				et.setText(old_number);
				new AlertDialog.Builder(context)
								.setTitle("修改号码")
								.setView(et)
								.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										String new_number=et.getText().toString();
										// Only non-empty, digit-only input is acted on; any other
										// input leaves the database and list unchanged.
										if(!TextUtils.isEmpty(new_number)&&TextUtils.isDigitsOnly(new_number)){
											
											// A duplicate number shows a toast and is not saved.
											if(numberDao.isExists(new_number)){
												Toast.makeText(context, "该号码已经存在!", Toast.LENGTH_SHORT).show();
											}else{
												// The row id is looked up from the old number before
												// the update, so the old number must still exist in
												// the database.
												int id=numberDao.queryIdByNumber(old_number);
												numberDao.update(id, new_number);
												// After the update the whole list is reloaded from
												// the dao into the list that BlackNumbersActivity
												// shares and later adds to.
												datas.clear();
												datas.addAll(numberDao.list());
												notifyDataSetChanged();
												dialog.dismiss();
											}
										}
										
									}
								})
								.setNegativeButton("取消", null).show();
			}
		});

		return convertView;
	}

	private final class ViewHolder
	{
		public TextView o_number;

		public Button o_delete;

		public Button o_edit;
	}

}
