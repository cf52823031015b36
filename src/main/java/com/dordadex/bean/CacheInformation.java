/*
 * Carries the cache, code, data and total sizes of one package together with its name, path, icon
 * and two flags, and can be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR handle the fields in exactly the same order, so a field added to one must go in at the
 * same place in the other. The icon is not written, so a copy rebuilt from a parcel has a null
 * icon.
 */
package com.dordadex.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class CacheInformation implements Parcelable {
	private String name;
	private String packageName;
	private Drawable icon;
	private String path;
	/**
	 * The other sizes also default to 0 as Java fields; totalSize is set on its own and is not
	 * computed from the three parts.
	 */
	private long cacheSize = 0;
	private long codeSize;
	private long dataSize;
	private long totalSize;
	private boolean keep = false;
	private boolean state = true;
	private int type = 0;

	public long getCacheSize() {
		return this.cacheSize;
	}

	public long getCodeSize() {
		return this.codeSize;
	}

	public long getDataSize() {
		return this.dataSize;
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

	public String getPath() {
		return this.path;
	}

	public long getTotalSize() {
		return this.totalSize;
	}

	public int getType() {
		return this.type;
	}

	public boolean isKeep() {
		return this.keep;
	}

	public boolean isState() {
		return this.state;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public void setCodeSize(long codeSize) {
		this.codeSize = codeSize;
	}

	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setKeep(boolean keep) {
		this.keep = keep;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(packageName);
		out.writeString(path);
		out.writeLong(cacheSize);
		out.writeLong(dataSize);
		out.writeLong(codeSize);
		out.writeLong(totalSize);
		out.writeInt(type);
		// Booleans go out as one-element arrays, state first and then keep; the same array can be
		// reused for keep because state has already been written into the parcel.
		boolean[] array = { state };
		out.writeBooleanArray(array);
		array[0] = keep;
		out.writeBooleanArray(array);
	}

	public static final Parcelable.Creator<CacheInformation> CREATOR = new Parcelable.Creator<CacheInformation>() {
		public CacheInformation createFromParcel(Parcel in) {
			CacheInformation info = new CacheInformation();
			info.name = in.readString();
			info.packageName = in.readString();
			info.path = in.readString();
			info.cacheSize = in.readLong();
			info.dataSize = in.readLong();
			info.codeSize = in.readLong();
			info.totalSize = in.readLong();
			info.type = in.readInt();
			// Reads back into a one-element array, the length that was written, in the same
			// state-then-keep order.
			boolean[] array = new boolean[1];
			in.readBooleanArray(array);
			info.state = array[0];
			in.readBooleanArray(array);
			info.keep = array[0];
			return info;
		}

		@Override
		public CacheInformation[] newArray(int size) {
			return new CacheInformation[size];
		}
	};

}
