/*
 * Data holder for one contact phone number. The three-argument constructor leaves rawId at 0, and
 * toString prints the type, number and rawId but not dataId.
 */
package com.sk.vas.np.storage.model;

/**
 * One phone number of a contact: its type, the number and the ids of the rows it was read from.
 */
public class PhoneEntry {
	public int type;
	public String number;
	public int rawId;
	public String dataId;

	public PhoneEntry() {
		
	}

	public PhoneEntry(int type, String number, String dataId) {
		this.type = type;
		this.number = number;
		this.dataId = dataId;
	}
	
	@Override
	public String toString() {
		return "type : " + type + " number : " + number + " rawid : " + rawId;
	}
}
