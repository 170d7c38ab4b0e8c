/*
 * Holds one contact paired with a single number and its type. Equality and hashing use only id, so
 * two objects for the same contact with different numbers are equal and collapse to one entry in a
 * HashSet.
 */
package com.sk.vas.np.storage.model;

import android.net.Uri;

public class ContactInfo {
	public Long id;
	public Uri contactUri;
	public String number;
	public String displayName;
	public int type;
	public Uri photoUri;
	public String lookupKey;
	public boolean check;
  public int rawId;
	
	/**
	 * Leaves id null and every other field at its default.
	 */
	public ContactInfo() {
		
	}

	/**
	 * The long id is boxed into the Long field; check is left false.
	 */
	public ContactInfo(long id, String lookupKey, String displayName,
			Uri contactUri, Uri photoUri, String number, int type, int raw_id) {
		//id,lookup_key,displayName,contactUri,photoUri,number,type
		this.id = id;
		this.lookupKey = lookupKey;
		this.displayName  = displayName;
		this.contactUri = contactUri;
		this.photoUri = photoUri;
		this.number = number;
		this.type = type;
		this.rawId = raw_id;
	}


	
	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		ContactInfo other = (ContactInfo) obj;
		// Two objects with null ids count as equal to each other.
		if(this.id == null){
			if(other.id != null){
				return false;
			}
		}else if(!this.id.equals(other.id)){
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public String toString() {
		//id,lookup_key,displayName,contactUri,photoUri,number,type, check
		return "\t\t[\n" 
		+"\t\t\tid : "+id+"\n"
		+"\t\t\tlookup_key: "+lookupKey+"\n"
		+"\t\t\tdisplayName: "+displayName+"\n"
		+"\t\t\tcontactUri: "+contactUri+"\n"
		+"\t\t\tphotoUri: "+photoUri+"\n"
		+"\t\t\tnumber: "+number+"\n"
		+"\t\t\ttype: "+type+"\n"
		+"\t\t\tcheck: "+check+"\n"
		+"\t\t\trawid: "+rawId+"\n"
		+"\t\t]";
	}
	
}
