package com.dordadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.bean.PrivacyInformation;

import java.util.ArrayList;

/**
 * Adapter for the privacy list: a row per item with its icon, name and description, as the list
 * stood at the last notifyDataSetChanged.
 */
public class PrivacyListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PrivacyInformation> mSourceList;
	/**
	 * The rows the ListView sees. It is replaced only in notifyDataSetChanged, so getCount and
	 * getView agree with the last notification; ListView throws if the count changes without one.
	 */
	private ArrayList<PrivacyInformation> mPrivacyList;

	public PrivacyListAdapter(Context context, ArrayList<PrivacyInformation> privacyList) {
		this.mContext = context;
		this.mSourceList = privacyList;
		// First snapshot; anything added to the source list later stays hidden until the next
		// notify.
		this.mPrivacyList = new ArrayList<PrivacyInformation>(privacyList);
	}

	/** The scan refills the source list on its own thread; the rows change only here, on the UI thread. */
	@Override
	public void notifyDataSetChanged() {
		mPrivacyList = new ArrayList<PrivacyInformation>(mSourceList);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPrivacyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPrivacyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			convertView.findViewById(R.id.imageview_checkbox).setVisibility(View.GONE);
		}
		PrivacyInformation info = mPrivacyList.get(position);
		((ImageView) convertView.findViewById(R.id.otherapp_iconview)).setImageDrawable(info.getIcon());
		((TextView) convertView.findViewById(R.id.otherappName_textview)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.otherappSpace_textview)).setText(info.getDec());
		return convertView;
	}
}
