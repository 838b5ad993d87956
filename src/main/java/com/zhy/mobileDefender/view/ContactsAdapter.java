/*
 * Binds a list of ContactInfo beans to a ListView, each row showing a name and a number. A row
 * inflated when none is offered for recycling keeps its two TextViews in a holder tag, and a
 * recycled row reads them back before rebinding. Count, items and ids come straight from the list
 * passed in.
 */
package com.zhy.mobileDefender.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.ContactInfo;
import com.zhy.mobilesoft0411.R;

import java.util.List;

public class ContactsAdapter extends BaseAdapter
{
	private Context context;
	private List<ContactInfo> datas;
	private LayoutInflater inflater;

	public ContactsAdapter(Context context, List<ContactInfo> datas)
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
		// Ids are positions, so they change if the order of the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Both branches leave holder set before the binding below.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.contacts_list_item, null);
			holder.o_name = (TextView) convertView.findViewById(R.id.contacts_item_name);
			holder.o_number = (TextView) convertView.findViewById(R.id.contacts_item_number);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ContactInfo contactInfo = datas.get(position);
		holder.o_name.setText(contactInfo.getName());
		holder.o_number.setText(contactInfo.getNumber());
		return convertView;
	}

	private final class ViewHolder
	{
		public TextView o_name;
		public TextView o_number;
	}

}
