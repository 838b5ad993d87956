/*
 * Shows running tasks in two sections, user apps and then system apps, each under a header row.
 * Positions map onto the two lists with an offset. For example, with 3 user and 2 system apps,
 * getCount is 7: position 0 is a header, 1 to 3 are user apps, 4 is a header, and 5 to 6 map to
 * system indexes 0 and 1. Each row shows icon, name, formatted memory and a checkbox, and the
 * checkbox is hidden for this app's own package.
 */
package com.zhy.mobileDefender.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.TaskInfo;
import com.zhy.mobileDefender.utils.TextFormatUtil;
import com.zhy.mobilesoft0411.R;

import java.util.List;

public class TaskInfosAdapter extends BaseAdapter
{
	private LayoutInflater inflater;

	private List<TaskInfo> userApps;

	private List<TaskInfo> systemApps;

	private Context context;

	public TaskInfosAdapter(Context context, List<TaskInfo> userApps,
			List<TaskInfo> systemApps)
	{
		super();
		this.context = context;
		this.userApps = userApps;
		this.systemApps = systemApps;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Both header positions are disabled so they cannot be clicked or selected.
		if (position == 0 || position == userApps.size() + 1)
			return false;
		return super.isEnabled(position);
	}

	@Override
	public int getCount()
	{
		return userApps.size() + systemApps.size() + 2;
	}

	@Override
	public Object getItem(int position)
	{
		// Header positions return null, so callers must check for null before casting.
		if (position == 0)
			return null;
		else if (position <= userApps.size())
		{
			return userApps.get(position - 1);
		} else if (position == userApps.size() + 1)
			return null;
		else
			return systemApps.get(position - userApps.size() - 2);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		ViewHolder viewHolder = null;
		// Header rows are built as new TextViews on each call and are never recycled.
		if (position == 0)
		{
			TextView tv = new TextView(context);
			view = tv;
			tv.setText("用户程序 (" + userApps.size() + ")");
		} else if (position == userApps.size() + 1)
		{
			TextView tv = new TextView(context);
			view = tv;
			tv.setText("系统程序(" + systemApps.size() + ")");
		} else
		{
			
			TaskInfo taskInfo;
			if (position < userApps.size() + 1)
				taskInfo = userApps.get(position - 1);
			else
				taskInfo = systemApps.get(position - userApps.size() - 2);

			// A recycled view may be a header TextView with no holder, so it is treated as absent
			// and a task row is inflated instead.
			if (convertView == null || (convertView instanceof TextView))
			{
				convertView = inflater.inflate(R.layout.main_task_manager_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.o_icon = (ImageView) convertView
						.findViewById(R.id.task_manager_item_icon);
				viewHolder.o_is_checked = (CheckBox) convertView
						.findViewById(R.id.task_manager_item_cb_is_checked);
				viewHolder.o_memory = (TextView) convertView
						.findViewById(R.id.task_manager_item_memory);
				viewHolder.o_name = (TextView) convertView
						.findViewById(R.id.task_manager_item_name);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();

			}

			viewHolder.o_icon.setImageDrawable(taskInfo.getIcon());

			// The checkbox is hidden for the row whose package matches this app, and shown again
			// on recycled rows for other packages.
			if(context.getPackageName().equals(taskInfo.getPackageName())){
				viewHolder.o_is_checked.setVisibility(View.GONE);
			}else{
				viewHolder.o_is_checked.setVisibility(View.VISIBLE);
			}
			
			// The checkbox follows TaskInfo's checked flag on every bind, so recycled rows do not
			// keep an old checked state.
			if(taskInfo.isChecked()){
				viewHolder.o_is_checked.setChecked(true);
			}else{
				viewHolder.o_is_checked.setChecked(false);
			}
			
			viewHolder.o_memory.setText(TextFormatUtil.formatByte(taskInfo.getMemory()));
			viewHolder.o_name.setText(taskInfo.getAppName());
			view = convertView;
		}

		return view;
	}

	public final class ViewHolder
	{
		public ImageView o_icon;
		public TextView o_name;
		public TextView o_memory;
		public CheckBox o_is_checked;
	}

}
