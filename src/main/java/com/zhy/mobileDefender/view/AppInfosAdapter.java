/*
 * Binds a list of AppInfo beans to a ListView, one row each showing icon, name and version. A row
 * is inflated only when the list offers none to recycle, and its child views are then cached in a
 * ViewHolder stored as the row's tag, so later getView calls only rebind data. The list reference
 * is held as given and can be swapped with setDatas.
 */
package com.zhy.mobileDefender.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.AppInfo;
import com.zhy.mobilesoft0411.R;

import java.util.List;

public class AppInfosAdapter extends BaseAdapter
{
	private Context context;
	private List<AppInfo> datas;
	private LayoutInflater inflater;

	public AppInfosAdapter(Context context, List<AppInfo> datas)
	{
		super();
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list without refreshing; callers call notifyDataSetChanged to redraw.
	 */
	public void setDatas(List<AppInfo> datas)
	{
		this.datas = datas;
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
		// The position doubles as the id, so ids shift whenever setDatas brings a list in a
		// different order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its views are
		// looked up once; a recycled row gives back its holder from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_app_manager_item, null);
			holder.o_icon = (ImageView) convertView.findViewById(R.id.app_manager_item_icon);
			holder.o_name = (TextView) convertView.findViewById(R.id.app_manager_item_name);
			holder.o_version = (TextView) convertView.findViewById(R.id.app_manager_item_version);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		AppInfo appInfo = datas.get(position);
		holder.o_icon.setImageDrawable(appInfo.getIcon());
		holder.o_name.setText(appInfo.getName());
		holder.o_version.setText(appInfo.getVersion());
		return convertView;
	}

	private final class ViewHolder
	{
		public ImageView o_icon;
		public TextView o_name;
		public TextView o_version;
	}

}
