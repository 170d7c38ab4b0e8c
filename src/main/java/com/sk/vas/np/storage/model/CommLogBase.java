/*
 * Base for call, SMS and MMS log entries: equality, hashing and ordering look only at the boxed
 * date, so two entries with the same date are equal whatever their id or number.
 */
package com.sk.vas.np.storage.model;

public class CommLogBase implements Comparable<Object>{
	public long id = -1;
	public Long date;
	public String number;
	//checkbox
	public boolean check;
	
	public long thread_id;
	
	@Override
	public int hashCode() {
		return this.date.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
	
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		CommLogBase other = (CommLogBase) obj;
		if(this.date == null){
			if(other.date != null){
				return false;
			}
		}else if(!this.date.equals(other.date)){
			return false;
		}

		return true;
	}

	@Override
	public int compareTo(Object o) {
		CommLogBase temp = (CommLogBase)o;
		
		try {
			// Orders newest first: date 200 against 100 returns -1.
			if(this.date > temp.date){
				return -1;
			}else if(this.date < temp.date){
				return 1;
			}
		} catch (Exception e) {
			// A null date on either side throws during unboxing and is treated as a tie.
			return 0;
		}
	
		return 0;
	}
	
	
	@Override
	public String toString() {

		return "CommLogBean{" +
				"id=" + id +
				", date=" + date +
				", number='" + number + '\'' +
				", check=" + check +
				", thread_id=" + thread_id +
				'}';
	}
}
