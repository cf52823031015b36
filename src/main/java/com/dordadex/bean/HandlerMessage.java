/*
 * Bundles a name, an integer progress and a size into one object. The two-argument constructor
 * leaves size at 0, setSize takes an int that widens into the long field, and setAppName writes
 * the same field that getName reads.
 */
package com.dordadex.bean;

public class HandlerMessage {
	private String name = "";
	private int progress = 0;
	private long size;

	public HandlerMessage(String name, int progress) {
		this.name = name;
		this.progress = progress;
	}

	public HandlerMessage(String name, int progress, long size) {
		this.name = name;
		this.progress = progress;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getProgress() {
		return progress;
	}

	public void setAppName(String name) {
		this.name = name;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
