/*
 * Binds a list of AppInfo entries to rows showing icon, name and a lock or unlock image taken from
 * each entry's locked state. The rows reuse their child views through a holder stored in each
 * row's tag.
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

public class AppLockAdapter extends BaseAdapter
{

	private Context context;
	private List<AppInfo> datas;
	private LayoutInflater inflater;
	
	
	public AppLockAdapter(Context context, List<AppInfo> datas)
	{
		super();
		this.context = context;
		this.datas = datas;
		
		inflater=LayoutInflater.from(context);
	}

	public List<AppInfo> getDatas()
	{
		return datas;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller has to trigger
	 * the refresh.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.app_lock_item, null);
			ImageView o_icon=(ImageView) convertView.findViewById(R.id.app_lock_item_icon);
			TextView o_appname=(TextView) convertView.findViewById(R.id.app_lock_item_name);
			ImageView o_lock=(ImageView) convertView.findViewById(R.id.app_lock_item_iv);
			
			holder.o_icon=o_icon;
			holder.o_appname=o_appname;
			holder.o_lock=o_lock;
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final AppInfo appInfo = datas.get(position);
		holder.o_icon.setImageDrawable(appInfo.getIcon());
		holder.o_appname.setText(appInfo.getName());
		// Both branches set an image, so a recycled row never keeps the previous entry's lock
		// state.
		if(appInfo.isLocked()){
			holder.o_lock.setImageResource(R.drawable.lock);
		}else {
			holder.o_lock.setImageResource(R.drawable.unlock);
		}
		return convertView;
	}
	
	public final class ViewHolder{
		public ImageView o_icon;
		public TextView o_appname;
		public ImageView o_lock;
	}

}
