/*
 * Holds an icon, a name, a dec string, an apkname string and a size for one entry, exposed through
 * plain getters and setters. Strings start empty and size starts at 0, so only the icon can read
 * back as null before it is set.
 */
package com.dordadex.bean;

import android.graphics.drawable.Drawable;

public class PrivacyInformation {
	private Drawable icon = null;

	private String name = "";
	private String dec = "";
	private String apkname= "";
	private long size = 0;

	public String getApkname() {
		return apkname;
	}

	public String getDec() {
		return this.dec;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public String getName() {
		return this.name;
	}

	public long getSize() {
		return this.size;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}


	public void setDec(String dec) {
		this.dec = dec;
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
