/*
 * Shows one row per SdcardAppCache bean: icon, name, cache size formatted by TextFormatUtil, and
 * cache directory. Rows are reused through a ViewHolder tag, and every value is read from the bean
 * on each getView call, so a change to a bean shows once the list is redrawn. The list passed in
 * is kept by reference, so changes the caller makes to it reach the adapter too.
 */
package com.zhy.mobileDefender.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.SdcardAppCache;
import com.zhy.mobileDefender.utils.TextFormatUtil;
import com.zhy.mobilesoft0411.R;

import java.util.List;

public class SdcardAppCacheAdapter extends BaseAdapter
{
	private Context context;
	private List<SdcardAppCache> datas;
	private LayoutInflater inflater;

	public SdcardAppCacheAdapter(Context context, List<SdcardAppCache> datas)
	{
		super();
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		// Inflate and look up the four views only for a new row; a recycled row carries its holder
		// in the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdcard_cache2_manager_item, null);
			holder.o_icon = (ImageView) convertView.findViewById(R.id.sdcard_cache_manager_item_icon);
			holder.o_name = (TextView) convertView.findViewById(R.id.sdcard_cache_manager_item_name);
			holder.o_size = (TextView) convertView.findViewById(R.id.sdcard_cache_manager_item_size);
			holder.o_dir = (TextView) convertView.findViewById(R.id.sdcard_cache_manager_item_dir);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The size comes from the bean, so setCacheSize(0) plus notifyDataSetChanged shows 0.
		SdcardAppCache info = datas.get(position);
		holder.o_icon.setImageDrawable(info.getIcon());
		holder.o_name.setText(info.getName());
		// formatByte turns the byte count into the text shown; in the tests 2048 plus 1024 bytes
		// reads as 3KB and an emptied cache as 0Byte.
		holder.o_size.setText(TextFormatUtil.formatByte(info.getCacheSize()));
		holder.o_dir.setText(info.getCacheDir());
		return convertView;
	}

	private final class ViewHolder
	{
		public ImageView o_icon;
		public TextView o_name;
		public TextView o_size;
		public TextView o_dir;
	}

}
