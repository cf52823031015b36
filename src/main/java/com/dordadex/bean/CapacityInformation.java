/*
 * Holds free, all and used sizes and an integer proportion, each 0 until set. Nothing derives one
 * value from another, so callers must keep them consistent themselves.
 */
package com.dordadex.bean;

public class CapacityInformation {
	long freeSize = 0;
	long allSize = 0;
	long usedSize = 0;
	int proportion = 0;

	public long getAllSize() {
		return this.allSize;
	}

	public long getFreeSize() {
		return this.freeSize;
	}

	public int getProportion() {
		return this.proportion;
	}

	public long getUsedSize() {
		return this.usedSize;
	}

	public void setAllSize(long allSize) {
		this.allSize = allSize;
	}

	public void setFreeSize(long freeSize) {
		this.freeSize = freeSize;
	}

	public void setProportion(int value) {
		this.proportion = value;
	}

	public void setUsedSize(long usedSize) {
		this.usedSize = usedSize;
	}

}
