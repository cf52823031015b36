/*
 * Holds what is known about one app's leftover or cache files (names, paths, byte size, file and
 * folder counts, a description, and selection and keep flags) and lets it cross Android component
 * boundaries as a Parcelable. Every field except the icon travels through the parcel.
 * writeToParcel and CREATOR must handle the same fields in the same order, so a field added to one
 * needs the matching step in the other.
 */
package com.dordadex.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Strings start as "" and counts as 0, so a fresh object has no null text except des, which stays
 * null until it is set.
 */
public class ResidualFileInformation implements Parcelable {
    //应用程序名称
    private String name = "";
    //应用程序安装路径
    private String path = "";
    //应用程序缓存名称
    private String fileName = "";
    //应用程序缓存路径
    private String filePath = "";
    //应用程序所占内存大小
    private long size = 0;
    //应用程序缓存文件数目
    private long files = 0;
    //应用程序缓存文件夹数目
    private long folders = 0;
    // 图标
    private Drawable icon = null;
    // 是否被选中状态
    private boolean state = false;
    // 应用程序缓存描述
    private String des;
    // 是否保留应用程序的缓存
    private boolean keep = false;

    public String getDes() {
        return des;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFiles() {
        return files;
    }

    public long getFolders() {
        return folders;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isKeep() {
        return keep;
    }

    public boolean isState() {
        return state;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFiles(long files) {
        this.files = files;
    }

    public void setFolders(long folders) {
        this.folders = folders;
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

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        // No field written to the parcel holds a file descriptor, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeLong(this.size);
        dest.writeLong(this.files);
        dest.writeLong(this.folders);
        dest.writeString(this.des);
        // Each boolean goes in as a one-element array, so the reader must read it back with an
        // array of the same length.
        dest.writeBooleanArray(new boolean[]{this.state});
        dest.writeBooleanArray(new boolean[]{this.keep});
    }

    /**
     * Rebuilds an object by reading fields in exactly the order writeToParcel wrote them; reading
     * out of order would put, for example, the install path into the name.
     */
    public static final Parcelable.Creator<ResidualFileInformation> CREATOR = new Creator() {
        public ResidualFileInformation createFromParcel(Parcel source) {
            ResidualFileInformation result = new ResidualFileInformation();
            result.name = source.readString();
            result.path = source.readString();
            result.fileName = source.readString();
            result.filePath = source.readString();
            result.size = source.readLong();
            result.files = source.readLong();
            result.folders = source.readLong();
            result.des = source.readString();
            // One array of length 1 is reused for both flags, matching the arrays written for
            // state and then keep.
            boolean[] temp = new boolean[1];
            source.readBooleanArray(temp);
            result.state = temp[0];
            source.readBooleanArray(temp);
            result.keep = temp[0];
            return result;
        }

        public ResidualFileInformation[] newArray(int size) {
            // Returns empty slots for the caller to fill.
            return new ResidualFileInformation[size];
        }
    };
}
