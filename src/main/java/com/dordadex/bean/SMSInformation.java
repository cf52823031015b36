/*
 * Carries one SMS message's ids, body, address, date, name, type, a count, a display name and a
 * selection flag, and can be passed between Android components as a Parcelable. All ten fields go
 * through the parcel. CREATOR reads them back in the same order that writeToParcel writes them, so
 * both must change together.
 */
package com.dordadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only count and the selection flag have defaults. Every string field is null until its setter
 * runs, and a null string comes back from the parcel as null.
 */
public class SMSInformation implements Parcelable {
    // 短信ID
    private String id;
    // 短信所有的会话ID
    private String threadID;
    // 短信体
    private String smsbody;
    // 发件人|收件人
    private String phoneNumber;
    // 日期
    private String date;
    // 名称
    private String name;
    // 类型
    private String type;
    // 次数
    private int count = 0;

    private String displayName;

    /**
     * Written last in the parcel, as a one-element boolean array.
     */
    private boolean isState = false;

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsbody() {
        return smsbody;
    }

    public String getThreadID() {
        return threadID;
    }


    public String getType() {
        return type;
    }

    public boolean isState() {
        return isState;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSmsbody(String smsbody) {
        this.smsbody = smsbody;
    }

    public void setState(boolean isState) {
        this.isState = isState;
    }

    public void setThreadID(String threadID) {
        this.threadID = threadID;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.threadID);
        dest.writeString(this.smsbody);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.date);
        dest.writeString(this.name);
        dest.writeString(this.type);
        // count is the only int. It sits between type and displayName, and the reader calls
        // readInt at the same point.
        dest.writeInt(this.count);
        dest.writeString(this.displayName);
        dest.writeBooleanArray(new boolean[]{this.isState});
    }

    public static final Parcelable.Creator<SMSInformation> CREATOR = new Creator() {
        public SMSInformation createFromParcel(Parcel source) {
            SMSInformation result = new SMSInformation();
            result.id = source.readString();
            result.threadID = source.readString();
            result.smsbody = source.readString();
            result.phoneNumber = source.readString();
            result.date = source.readString();
            result.name = source.readString();
            result.type = source.readString();
            result.count = source.readInt();
            result.displayName = source.readString();
            // Must have length 1 to match the single-element array written for isState.
            boolean[] temp = new boolean[1];
            source.readBooleanArray(temp);
            result.isState = temp[0];
            return result;
        }

        public SMSInformation[] newArray(int size) {
            // Returns empty slots for the caller to fill.
            return new SMSInformation[size];
        }
    };
}
