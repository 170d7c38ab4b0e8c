/*
 * Reply to the join request. It adds no fields to NetResponse, and both string methods wrap the
 * inherited toString.
 */
package com.sk.vas.np.net;

public class IFS_NP_COMMON_C_JOIN_RES extends NetResponse {

	@Override
	public String toString() {
		return " {" + super.toString() 
				+ "\n}";
	}

	@Override
	public String getDataString() {
		return getClass().getSimpleName() + "\n" + super.toString();
	}

}
