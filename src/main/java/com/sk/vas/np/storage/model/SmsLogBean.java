/*
 * Holds one SMS log entry on top of CommLogBase's fields, with type kept as a String rather than
 * an int. toString prints a tab-indented dump.
 */
package com.sk.vas.np.storage.model;

import android.text.format.DateUtils;

public class SmsLogBean  extends CommLogBase{
	public String body;
	public String type;
	public boolean inbox;
	
	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		
		// Body is printed as is, line breaks included; date appears twice, raw milliseconds and
		// then as abbreviated text relative to now at one-minute resolution.
		sb.append("SMSLogBean\n")
		.append("\t\t\t_id : ").append(this.id).append("\n")
		.append("\t\t\tthread_id : ").append(this.thread_id).append("\n")
		.append("\t\t\tnumber : ").append(this.number).append("\n")
		.append("\t\t\tbody : ").append(this.body).append("\n")
		.append("\t\t\tdate : ").append(this.date).append("\n")
		.append("\t\t\tdate : ").append(DateUtils.getRelativeTimeSpanString(this.date, System
				.currentTimeMillis(), 60000, DateUtils.FORMAT_ABBREV_RELATIVE)).append("\n")
		.append("\t\t\ttype : ").append(this.type).append("\n")
		.append("\t\t\tinbox : ").append(this.inbox).append("\n");
	
		return sb.toString();
	}
	
}
