/*
 * Holds one call log entry as public fields, with id, date and number inherited from CommLogBase,
 * so equality, hashing and sort order come from the date alone. toString renders the entry as a
 * labelled, tab-indented multi-line dump for logging.
 */
package com.sk.vas.np.storage.model;

public class CallLogBean extends CommLogBase{
	/**
	 * Fields carry no defaults or checks: strings start as null and numbers as 0 until a caller
	 * fills them.
	 */
	public String name;
	public String numberLabel;
	public int numberType;
	public long duration;
	/**
	 * isRead and isNew are ints, not booleans, and are printed as their numbers.
	 */
	public int isRead;
	public int isNew;
	public int type;
	public String photoUri;
	public String formattedNumber;
	public String lookupUri;
	public String matchedNumber;
	public String normalizedNumber;
	public long photoId;
	public String countryIso;
	public long dataUsage;
	public int features;
	public String geocodedLocation;
	public String subscriptionComponentName;
	public String subscriptionId;
	public String voicemailUri;
	public int presentation;
	public String plusNumber;
	
	
	
	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		// Labels are in snake_case, one field per line; the inherited id, date and number are
		// printed but check and thread_id are not. A null field shows as the text null, so an
		// entry with no name prints the line name : null.
		sb.append("CallLogBean\n")
		.append("\t\t\tid : ").append(this.id).append("\n")
		.append("\t\t\tname : ").append(this.name).append("\n")
		.append("\t\t\tnumberlabel : ").append(this.numberLabel).append("\n")
		.append("\t\t\tnumbertype : ").append(this.numberType).append("\n")
		.append("\t\t\tdate : ").append(this.date).append("\n")
		.append("\t\t\tduration : ").append(this.duration).append("\n")
		.append("\t\t\tis_read : ").append(this.isRead).append("\n")
		.append("\t\t\tis_new : ").append(this.isNew).append("\n")
		.append("\t\t\tnumber : ").append(this.number).append("\n")
		.append("\t\t\ttype : ").append(this.type).append("\n")
		.append("\t\t\tphoto_uri : ").append(this.photoUri).append("\n")
		.append("\t\t\tformatted_number : ").append(this.formattedNumber).append("\n")
		.append("\t\t\tlookup_uri : ").append(this.lookupUri).append("\n")
		.append("\t\t\tmatched_number : ").append(this.matchedNumber).append("\n")
		.append("\t\t\tnormalized_number : ").append(this.normalizedNumber).append("\n")
		.append("\t\t\tphoto_id : ").append(this.photoId).append("\n")
		.append("\t\t\tcountryiso : ").append(this.countryIso).append("\n")
		.append("\t\t\tdata_usage : ").append(this.dataUsage).append("\n")
		.append("\t\t\tfeatures : ").append(this.features).append("\n")
		.append("\t\t\tgeocoded_location : ").append(this.geocodedLocation).append("\n")
		.append("\t\t\tsubscription_component_name : ").append(this.subscriptionComponentName).append("\n")
		.append("\t\t\tsubscription_id : ").append(this.subscriptionId).append("\n")
		.append("\t\t\tvoicemail_uri : ").append(this.voicemailUri).append("\n")
		.append("\t\t\tpresentation : ").append(this.presentation).append("\n")
		.append("\t\t\tplus_number : ").append(this.plusNumber).append("\n");
		
		return sb.toString();
	}
}
