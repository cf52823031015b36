/*
 * Shows each app of the given list as a row of icon, name and formatted size. The list is held,
 * not copied, so rows follow whatever the caller's list holds when the ListView next asks. Row
 * positions double as item ids.
 */
package com.dordadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.newutil.AppInfo;
import com.dordadex.util.SdCardUtils;

import java.util.ArrayList;

/**
 * Adapter for the move-to-SD list: a row per app with its icon, name and size.
 */
public class MoveToSdcardadapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AppInfo> mAppList;

	public MoveToSdcardadapter(Context context, ArrayList<AppInfo> appList) {
		this.mContext = context;
		this.mAppList = appList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view already had its checkbox hidden here, so only a freshly inflated row
			// needs it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			convertView.findViewById(R.id.imageview_checkbox).setVisibility(View.GONE);
		}
		// The icon is loaded through the package manager from the launcher entry's application
		// info on every bind, including binds of recycled rows.
		AppInfo appInfo = mAppList.get(position);
		((ImageView) convertView.findViewById(R.id.otherapp_iconview)).setImageDrawable(
				appInfo.getResolveInfo().activityInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
		((TextView) convertView.findViewById(R.id.otherappName_textview)).setText(appInfo.getAppName());
		((TextView) convertView.findViewById(R.id.otherappSpace_textview)).setText(
				SdCardUtils.getTotalFormattedSizeWithString(appInfo.getAppSize()));
		return convertView;
	}
}
