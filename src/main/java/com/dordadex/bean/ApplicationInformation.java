/*
 * Plain holder for one application's icon, name, version, package name, size, a date and a check
 * flag, exposed only through getters and setters.
 */
package com.dordadex.bean;

import android.graphics.drawable.Drawable;

import java.util.Date;

public class ApplicationInformation {
	private Drawable icon;
	private String name = "";
	private String version = "";
	private String packageName = "";
	private long size = 0;
	/**
	 * Defaults to the moment the object is created, so an entry never given a date still returns a
	 * non-null Date; checkState likewise starts true.
	 */
	private Date dateTime = new Date();
	private boolean checkState = true;

	public Date getDateTime() {
		return this.dateTime;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public String getName() {
		return this.name;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public long getSize() {
		return this.size;
	}

	public String getVersion() {
		return this.version;
	}

	public boolean isCheckState() {
		return this.checkState;
	}

	public void setCheckState(boolean checkState) {
		this.checkState = checkState;
	}

	public void setDateTime(Date data) {
		this.dateTime = data;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
