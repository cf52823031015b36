/*
 * Binds a list of AppInfo entries to list rows, each showing an icon, a name, a formatted size and
 * a selection checkbox. Ticking a checkbox writes the choice back into the AppInfo carried as the
 * box's tag. It then recomputes the selected total and restyles buttons and labels held as static
 * fields of AppMangerActivityNew, so those views must be set before any row is clicked. remove and
 * addAll change the list that getCount and getItem read.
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
import com.dordadex.newutil.AppInfo;
import com.dordadex.util.SdCardUtils;
import com.dordadex.utilities.AppMangerActivityNew;

import java.util.List;

public class UnInstallAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Kept by reference from the caller, so remove also takes the entry out of the caller's list.
	 */
	private List<AppInfo> mAppList;

	public UnInstallAdapter(Context context, List<AppInfo> applist) {
		this.mAppList = applist;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Swaps in a new list without calling notifyDataSetChanged, so the caller must notify for the
	 * rows to refresh.
	 */
	public void addAll(List<AppInfo> applist) {
		this.mAppList = applist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A row is inflated only when no recycled view is given; the holder stored as its tag lets
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.app_manager, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.otherapp_iconview);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.otherappName_textview);
			viewHolder.space = (TextView) convertView
					.findViewById(R.id.otherappSpace_textview);
			viewHolder.ck_State = (CheckBox) convertView
					.findViewById(R.id.check);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		AppInfo appInfo = new AppInfo();
		appInfo = mAppList.get(position);
		viewHolder.icon.setImageDrawable(appInfo.getResolveInfo()
				.activityInfo.applicationInfo.loadIcon(mContext
						.getPackageManager()));
		viewHolder.name.setText(appInfo.getAppName());
		viewHolder.space.setText(SdCardUtils
				.getTotalFormattedSizeWithString(appInfo.getAppSize()));
		viewHolder.ck_State.setChecked(appInfo.isSelected());
		// The tag and listener are set again on every bind, so a recycled checkbox acts on the
		// AppInfo of its current position, not the one it was first built for.
		viewHolder.ck_State.setTag(appInfo);
		viewHolder.ck_State.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox ckbox = (CheckBox) v;

				AppInfo data = (AppInfo) ckbox.getTag();
				if (data != null)
					data.setSelected(ckbox.isChecked());

				// The total is written before the branch; in the else branch the label is then
				// reset to the bare total_select text, which drops that size.
				updateSelectStateSize();

				if (isSelected()) {
					AppMangerActivityNew.btnAtBg.setBackgroundResource(R.drawable.button_selected);
					AppMangerActivityNew.btnAtBg.setTextColor(Color.WHITE);
					// If both isSdcard and isUninstall are true, the uninstall text set second is
					// the one that remains.
					if (AppMangerActivityNew.isSdcard) {
						AppMangerActivityNew.btnAtBg.setText(mContext.getResources().getString(R.string.backup_selected));
					}
					if (AppMangerActivityNew.isUninstall) {
						AppMangerActivityNew.btnAtBg.setText(mContext.getResources().getString(R.string.uninstall_selected));
					}
					
					AppMangerActivityNew.textSelect.setBackgroundResource(R.drawable.button_deselect_all);
					AppMangerActivityNew.textSelect.setText(R.string.txt_deselect_all);
					AppMangerActivityNew.textSelect.setTextColor(Color.WHITE);
				} else {
					AppMangerActivityNew.btnAtBg.setBackgroundResource(R.drawable.button_all);
					AppMangerActivityNew.btnAtBg.setTextColor(Color.parseColor("#666666"));
					if (AppMangerActivityNew.isSdcard) {
						AppMangerActivityNew.btnAtBg.setText(mContext.getResources().getString(R.string.backup_all));
					}
					if (AppMangerActivityNew.isUninstall) {
						AppMangerActivityNew.btnAtBg.setText(mContext.getResources().getString(R.string.uninstall_all));
					}
					
					AppMangerActivityNew.textSelect.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					AppMangerActivityNew.textSelect.setText(mContext.getResources().getString(R.string.select));
					AppMangerActivityNew.textSelect.setTextColor(mContext.getResources().getColor(R.color.select_color));
					AppMangerActivityNew.textTotalSelect.setText(mContext.getResources().getString(R.string.total_select));
				}

			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView space;
		public CheckBox ck_State;
	}

	/**
	 * Sums the sizes of selected entries only: two selected apps of 1000 and 2500 bytes give 3500,
	 * which is formatted and appended to the total_select label. An empty list gives 0.
	 */
	private void updateSelectStateSize() {
		long totalSize = 0;
		for (AppInfo appInfo : mAppList) {
			if (appInfo.isSelected()) {
				totalSize += appInfo.getAppSize();
			}
		}

		AppMangerActivityNew.textTotalSelect.setText(mContext.getResources().getString(R.string.total_select)
				+ SdCardUtils.getTotalFormattedSizeWithString(totalSize));
	}

	/**
	 * Returns true as soon as one entry is selected and false for an empty list; the click
	 * listener uses it to pick between the two button styles.
	 */
	private boolean isSelected() {
		for (AppInfo appInfo : mAppList) {
			if (appInfo.isSelected()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes by equals from the shared list, then refreshes; an entry not in the list leaves it
	 * unchanged, but notify still runs.
	 */
	public void remove(AppInfo appInfo){
		mAppList.remove(appInfo);
		notifyDataSetChanged();
	}
}
