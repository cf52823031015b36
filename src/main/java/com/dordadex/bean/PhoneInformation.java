/*
 * Holds one contact's ID, display name, type and number, all as strings, with plain getters and
 * setters; every field is null until its setter is called.
 */
package com.dordadex.bean;

public class PhoneInformation {
	private String contactID;
	private String displayName;
	private String type;
	private String number;

	public String getContactID() {
		return this.contactID;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getNumber() {
		return this.number;
	}

	public String getType() {
		return this.type;
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setType(String type) {
		this.type = type;
	}

}
