/*
 * Binds running processes to checkbox rows and keeps TasksActivity's static action button, select
 * label and selected total in step with the ticks. Each row's checkbox carries, as its tag, the
 * ProcessInformation it shows. A tick writes the checked state into that object, then
 * updateSelectState walks the whole list to sum the memory of selected entries and restyle the
 * shared views. The list is the caller's own, so state set here is seen by anything reading the
 * same objects. TasksActivity's static views must be set before any tick.
 */
package com.dordadex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.bean.ProcessInformation;
import com.dordadex.util.SdCardUtils;
import com.dordadex.utilities.TasksActivity;

import java.util.ArrayList;

/**
 * Adapter for the memory boost list; each row shows a running process with its memory, and
 * ticking it updates the shared controls on TasksActivity.
 */
public class ProcessListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProcessInformation> mProcessList;

	public ProcessListAdapter(Context context, ArrayList<ProcessInformation> processList) {
		this.mContext = context;
		this.mProcessList = processList;
	}

	@Override
	public int getCount() {
		return mProcessList.size();
	}

	@Override
	public Object getItem(int position) {
		return mProcessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The ViewHolder caches the four lookups on the row's tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.app_manager, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.otherapp_iconview);
			viewHolder.name = (TextView) convertView.findViewById(R.id.otherappName_textview);
			viewHolder.memory = (TextView) convertView.findViewById(R.id.otherappSpace_textview);
			viewHolder.ck_State = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProcessInformation info = mProcessList.get(position);
		viewHolder.icon.setImageDrawable(info.getIcon());
		viewHolder.name.setText(info.getName());
		viewHolder.memory.setText(SdCardUtils.getTotalFormattedSizeWithString(info.getMemory()));
		// A recycled row's checkbox still holds the previous entry's state and tag; resetting both
		// here makes a click act on this position's entry.
		viewHolder.ck_State.setChecked(info.isState());
		viewHolder.ck_State.setTag(info);
		// The listener reads its entry at click time from the tag set just above.
		viewHolder.ck_State.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox ckbox = (CheckBox) v;
				((ProcessInformation) ckbox.getTag()).setState(ckbox.isChecked());
				updateSelectState();
			}
		});
		return convertView;
	}

	/**
	 * Recomputes from scratch on each tick. For example, two ticked entries of 30 MB and 12 MB
	 * give 42 MB in the total text. With nothing ticked, the controls go back to the select-all
	 * look and the total shows only its label. Memory is summed as a long.
	 */
	private void updateSelectState() {
		long totalSize = 0;
		boolean anySelected = false;
		for (ProcessInformation info : mProcessList) {
			if (info.isState()) {
				totalSize += info.getMemory();
				anySelected = true;
			}
		}
		if (anySelected) {
			TasksActivity.tasks_click_btn.setBackgroundResource(R.drawable.button_selected);
			TasksActivity.tasks_click_btn.setText(mContext.getString(R.string.tasks_selected));
			TasksActivity.tasks_click_btn.setTextColor(Color.WHITE);
			TasksActivity.textSelect.setBackgroundResource(R.drawable.button_deselect_all);
			TasksActivity.textSelect.setText(R.string.txt_deselect_all);
			TasksActivity.textSelect.setTextColor(Color.WHITE);
			TasksActivity.textTotalSelect.setText(mContext.getString(R.string.total_select)
					+ SdCardUtils.getTotalFormattedSizeWithString(totalSize));
		} else {
			TasksActivity.tasks_click_btn.setBackgroundResource(R.drawable.button_all);
			TasksActivity.tasks_click_btn.setText(mContext.getString(R.string.tasks_all));
			TasksActivity.tasks_click_btn.setTextColor(Color.BLACK);
			TasksActivity.textSelect.setBackgroundColor(Color.TRANSPARENT);
			TasksActivity.textSelect.setText(R.string.select);
			TasksActivity.textSelect.setTextColor(mContext.getResources().getColor(R.color.select_color));
			TasksActivity.textTotalSelect.setText(mContext.getString(R.string.total_select));
		}
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView memory;
		CheckBox ck_State;
	}
}
