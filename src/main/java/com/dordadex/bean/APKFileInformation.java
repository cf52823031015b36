/*
 * Holds the fields that describe one APK file, set and read through plain getters and setters with
 * no logic between them. String fields start as empty strings rather than null and size starts at
 * 0. checkState starts true, so a new entry counts as checked, while installStates starts false
 * and icon stays null until set.
 */
package com.dordadex.bean;

import android.graphics.drawable.Drawable;

public class APKFileInformation {
	private String apkName = "";
	private Drawable icon;
	private String filePath = "";
	/**
	 * The field name is capitalised, unlike the setter's parameter, so setInstallVersion can
	 * assign it without this; getInstallVersion and setInstallVersion are the only places that
	 * touch it.
	 */
	private String InstallVersion = "";
	private String path = "";
	private String packageName = "";
	private String version = "";
	private long size = 0;
	private String fileName = "";
	private boolean checkState = true;
	private boolean installStates = false;

	public String getApkName() {
		return apkName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getInstallVersion() {
		return InstallVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public String getVersion() {
		return version;
	}

	public boolean isCheckState() {
		return checkState;
	}

	public boolean isInstallStates() {
		return installStates;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public void setCheckState(boolean checkState) {
		this.checkState = checkState;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setInstallStates(boolean installStates) {
		this.installStates = installStates;
	}

	public void setInstallVersion(String installVersion) {
		InstallVersion = installVersion;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
