/*
 * Describes one call-log entry (number, name, type, date, count and a selection flag) and can be
 * sent between components as a Parcelable. The write order is number, name, date, type, count,
 * then the flag, which differs from the order the fields are declared in. createFromParcel must
 * follow that write order exactly, or values land in the wrong fields.
 */
package com.dordadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CallLogInformation implements Parcelable {
	private String number;
	private String name;
	private String type;
	private String date;
	private int count = 0;
	/**
	 * Starts false; it goes through the parcel as a one-element boolean array and is read back
	 * into an array of length one.
	 */
	private boolean isState = false;

	public int getCount() {
		return this.count;
	}

	public String getDate() {
		return this.date;
	}

	public String getName() {
		return this.name;
	}

	public String getNumber() {
		return this.number;
	}

	public String getType() {
		return this.type;
	}

	public boolean isState() {
		return this.isState;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setState(boolean isState) {
		this.isState = isState;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(number);
		out.writeString(name);
		out.writeString(date);
		out.writeString(type);
		out.writeInt(count);
		out.writeBooleanArray(new boolean[] { isState });
	}

	public static final Parcelable.Creator<CallLogInformation> CREATOR = new Parcelable.Creator<CallLogInformation>() {
		public CallLogInformation createFromParcel(Parcel in) {
			CallLogInformation info = new CallLogInformation();
			info.number = in.readString();
			info.name = in.readString();
			info.date = in.readString();
			info.type = in.readString();
			info.count = in.readInt();
			boolean[] array = new boolean[1];
			in.readBooleanArray(array);
			info.isState = array[0];
			return info;
		}

		@Override
		public CallLogInformation[] newArray(int size) {
			return new CallLogInformation[size];
		}
	};

}
