package com.dordadex.newutil;

import android.content.pm.ResolveInfo;

/**
 * One installed app as the junk, app manager and storage screens list it: its label, a size in
 * bytes, the launcher entry it came from and whether the user has selected it.
 */
public class AppInfo {
	private String appName;
	/**
	 * In bytes, kept as a long so sizes beyond 2 GB fit.
	 */
	private long appSize;
	/**
	 * MoveToSdcardadapter loads the row icon through this entry's activityInfo.applicationInfo, so
	 * that must be set before the list is shown.
	 */
	private ResolveInfo resolveInfo;
	private boolean selected;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
