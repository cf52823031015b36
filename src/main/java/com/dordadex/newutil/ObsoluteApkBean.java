package com.dordadex.newutil;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * A file or folder found on storage by the junk screen: its name, icon, path and whether it is
 * selected for cleaning.
 */
public class ObsoluteApkBean {
	private String name;
	private Drawable icon;
	/**
	 * May name a folder as well as a file, so code that deletes or measures it has to handle both.
	 */
	private File path;
	/**
	 * False until set.
	 */
	private boolean iSelected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public File getPath() {
		return path;
	}

	public void setPath(File path) {
		this.path = path;
	}

	public boolean isiSelected() {
		return iSelected;
	}

	public void setiSelected(boolean iSelected) {
		this.iSelected = iSelected;
	}
}
