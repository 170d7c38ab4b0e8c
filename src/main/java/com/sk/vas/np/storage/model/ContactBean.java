/*
 * Holds one contact with all its phone entries; toString prints the fields tab-indented and lists
 * phones through the list's own toString.
 */
package com.sk.vas.np.storage.model;

import android.net.Uri;

import java.util.ArrayList;

public class ContactBean {
	public long id;
	public String lookupKey;
	public String displayName;
	public Uri contactUri;
	public Uri photoUri;
	/**
	 * Starts as an empty list, so callers can add phones without creating it.
	 */
	public ArrayList<PhoneEntry> phones = new ArrayList<PhoneEntry>();
	public boolean check;
	public int rawId;
	
	@Override
	public String toString() {
		//id,lookup_key,displayName,contactUri,photoUri,check,phones,rawid
		return "\t\t[\n" 
		+"\t\t\tid : "+id+"\n"
		+"\t\t\tlookup_key: "+lookupKey+"\n"
		+"\t\t\tdisplayName: "+displayName+"\n"
		+"\t\t\tcontactUri: "+contactUri+"\n"
		+"\t\t\tphotoUri: "+photoUri+"\n"
		+"\t\t\tcheck: "+check+"\n"
		+"\t\t\tphones: "+phones+"\n"
		+"\t\t\trawid: "+rawId+"\n"
		+"\t\t]";
	}
}
