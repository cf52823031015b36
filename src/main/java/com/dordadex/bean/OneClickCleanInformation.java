/*
 * Holds an icon, a name, a size and an integer state for one entry. The state is written through
 * setCheckState but read through getState, and all fields start as null, an empty string or 0.
 */
package com.dordadex.bean;

import android.graphics.drawable.Drawable;

public class OneClickCleanInformation {
	private Drawable icon = null;
	private String name = "";
	private long size = 0;
	private int state = 0;

	public Drawable getIcon() {
		return this.icon;
	}

	public String getName() {
		return this.name;
	}

	public long getSize() {
		return this.size;
	}

	public int getState() {
		return this.state;
	}

	public void setCheckState(int state) {
		this.state = state;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
