/*
 * Describes one entry by package name, display name, memory, service count, icon and a selection
 * flag, and can be parcelled between components. Only the package name, name, memory, service
 * count and flag are written to the parcel. The icon is left out, so a copy rebuilt by CREATOR has
 * a null icon.
 */
package com.dordadex.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class ProcessInformation implements Parcelable {
	private Drawable icon = null;

	private long memory = 0;
	private String packageName;
	private String name = "";
	private int serviceCount = 0;
	/**
	 * Starts true, so a new entry counts as selected until it is cleared.
	 */
	private boolean state = true;

	public ProcessInformation() {

	}
	@Override
	public int describeContents() {
		return 0;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public long getMemory() {
		return this.memory;
	}

	public String getName() {
		return this.name;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getServiceCount() {
		return this.serviceCount;
	}

	public boolean isState() {
		return this.state;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setServiceCount(int serviceCount) {
		this.serviceCount = serviceCount;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order here is the contract with createFromParcel: package name, name, memory,
		// service count, then the flag as a one-element boolean array.
		out.writeString(packageName);
		out.writeString(name);
		out.writeLong(memory);
		out.writeInt(serviceCount);
		out.writeBooleanArray(new boolean[] { state });
	}

	public static final Parcelable.Creator<ProcessInformation> CREATOR = new Parcelable.Creator<ProcessInformation>() {
		public ProcessInformation createFromParcel(Parcel in) {
			ProcessInformation info = new ProcessInformation();
			info.packageName = in.readString();
			info.name = in.readString();
			info.memory = in.readLong();
			info.serviceCount =  in.readInt();
			boolean[] array = new boolean[1];
			in.readBooleanArray(array);
			info.state = array[0];
			return info;
		}

		@Override
		public ProcessInformation[] newArray(int size) {
			return new ProcessInformation[size];
		}
	};

}
