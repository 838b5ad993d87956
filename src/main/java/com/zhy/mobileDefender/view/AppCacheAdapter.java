/*
 * Binds a list of AppCache entries to rows showing icon, name, and code, data and cache sizes. The
 * rows use the view-holder pattern, so each recycled row keeps its found child views in its tag.
 * Sizes go through TextFormatUtil.formatByte, so values must be in bytes.
 */
package com.zhy.mobileDefender.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.AppCache;
import com.zhy.mobileDefender.utils.TextFormatUtil;
import com.zhy.mobilesoft0411.R;

import java.util.List;

public class AppCacheAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<AppCache> datas;
	public AppCacheAdapter(Context context, List<AppCache> datas)
	{
		super();
		this.context = context;
		this.datas = datas;
		inflater=LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated only when there is no row to recycle. Every field is then rebound
		// on each call, so a recycled row shows none of its old data.
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			// Passing a null parent means the item layout's root layout parameters are not applied
			// by the inflater.
			convertView=inflater.inflate(R.layout.cache_manager_item, null);
			//必须基于该convertView
			viewHolder.o_name=(TextView) convertView.findViewById(R.id.cache_item_appname);
			viewHolder.o_icon=(ImageView) convertView.findViewById(R.id.cache_item_icon);
			viewHolder.o_codeSize=(TextView) convertView.findViewById(R.id.cache_item_code_size);
			viewHolder.o_dataSize=(TextView) convertView.findViewById(R.id.cache_item_data_size);
			viewHolder.o_cacheSize=(TextView) convertView.findViewById(R.id.cache_item_cache_size);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		AppCache info = datas.get(position);
		viewHolder.o_cacheSize.setText("缓存："+TextFormatUtil.formatByte(info.getCacheSize()));
		viewHolder.o_dataSize.setText("数据："+TextFormatUtil.formatByte(info.getDataSize()));
		viewHolder.o_codeSize.setText("应用："+TextFormatUtil.formatByte(info.getAppSize()));
		viewHolder.o_icon.setImageDrawable(info.getIcon());
		viewHolder.o_name.setText(info.getName());
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	public final class ViewHolder{
		public TextView o_name;
		public ImageView o_icon;
		public TextView o_codeSize;
		public TextView o_dataSize;
		public TextView o_cacheSize;
	}

}
