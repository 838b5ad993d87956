/*
 * Lists stored harass numbers with their dates and a delete button per row. The constructor
 * creates its own HarassNumberDao and loads the list once. After that, the list changes only
 * through deletes made in this adapter.
 */
package com.zhy.mobileDefender.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.HarassNumber;
import com.zhy.mobileDefender.dao.HarassNumberDao;
import com.zhy.mobileDefender.utils.Logger;
import com.zhy.mobilesoft0411.R;

import java.util.List;

public class HarassNumbersAdapter extends BaseAdapter
{

	private List<HarassNumber> datas;
	private LayoutInflater inflater;
	private Context context;
	private HarassNumberDao numberDao;

	public HarassNumbersAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		numberDao = new HarassNumberDao(context);
		// The list is loaded once and then owned by this adapter; later database changes made
		// elsewhere do not appear until a new adapter is built.
		datas = numberDao.list();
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

			convertView = inflater.inflate(R.layout.harass_number_item, null);
			TextView o_number = (TextView) convertView
					.findViewById(R.id.harass_number_tv_num);
			TextView o_date = (TextView) convertView
					.findViewById(R.id.harass_number_tv_date);
			Button o_delete = (Button) convertView
					.findViewById(R.id.harass_number_btn_delete);
			viewHolder = new ViewHolder();
			viewHolder.o_number = o_number;
			viewHolder.o_date = o_date;
			viewHolder.o_delete = o_delete;
			convertView.setTag(viewHolder);

		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Logger.i("position - "+position);
		final HarassNumber harassNumber = datas.get(position);
		Logger.i("harass - "+harassNumber);

		Logger.i("viewHolder.o_number"+viewHolder.o_number);
		viewHolder.o_number.setText(harassNumber.getNumber());
		viewHolder.o_date.setText(harassNumber.getDate());

		// The click handler captures the bound object rather than the position. It deletes by
		// number from the database, removes that same object from the list, and then refreshes the
		// view.
		viewHolder.o_delete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Logger.i("harass - delete "+String.valueOf(harassNumber));
				numberDao.delete(harassNumber.getNumber());
				datas.remove(harassNumber);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private final class ViewHolder
	{
		public TextView o_number;

		public TextView o_date;

		public Button o_delete;
	}

}
