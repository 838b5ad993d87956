/*
 * Binds a list of per-app traffic records to list rows, showing each app's icon, name and its
 * received, sent and total byte counts formatted by TextFormatUtil. The adapter keeps the caller's
 * list rather than a copy, so changes to that list appear once the list view refreshes. getView
 * recycles rows through a ViewHolder stored in each row's tag, so the five child views are looked
 * up only when a row is first inflated.
 */
package com.zhy.mobileDefender.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.TrafficInfo;
import com.zhy.mobileDefender.utils.TextFormatUtil;
import com.zhy.mobilesoft0411.R;

import java.util.List;

public class TrafficaInfoAdapter extends BaseAdapter
{
	private Context context;
	private List<TrafficInfo> datas;	
	private LayoutInflater inflater;	
	
	public TrafficaInfoAdapter(Context context,List<TrafficInfo> datas)
	{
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
		// The row position doubles as the item id, so an item's id changes if earlier items are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A non-null convertView was inflated by this method earlier, so its tag already holds a
		// ViewHolder.
		if(convertView != null )
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}else
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_traffic_manager_item, null);			
			viewHolder.o_icon = (ImageView) convertView.findViewById(R.id.traffic_item_icon);
			viewHolder.o_appname = (TextView) convertView.findViewById(R.id.traffic_item_appname);
			viewHolder.o_receive = (TextView) convertView.findViewById(R.id.traffic_item_receive);
			viewHolder.o_send = (TextView) convertView.findViewById(R.id.traffic_item_send);
			viewHolder.o_total = (TextView) convertView.findViewById(R.id.traffic_item_total);
			convertView.setTag(viewHolder);
		}
		
		// Every field is rewritten on each call because a recycled row still shows the previous
		// item's values.
		TrafficInfo info = datas.get(position);
		viewHolder.o_icon.setImageDrawable(info.getIcon());
		viewHolder.o_appname.setText(info.getAppname());
		// The three labels read received, sent and total, each followed by the formatted byte
		// count.
		viewHolder.o_receive.setText("接收："+TextFormatUtil.formatByte(info.getReciveTraffic()));
		viewHolder.o_send.setText("发送："+TextFormatUtil.formatByte(info.getSendTraffic()));
		viewHolder.o_total.setText("总共："+TextFormatUtil.formatByte(info.getTotalTraffic()));
		
		return convertView;
	}
	
	private final class ViewHolder
	{
		public ImageView o_icon;
		public TextView o_appname;		
		public TextView o_receive;
		public TextView o_send;
		public TextView o_total;
	}

}
