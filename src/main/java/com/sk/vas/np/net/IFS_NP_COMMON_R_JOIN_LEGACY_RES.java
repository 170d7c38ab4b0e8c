/*
 * Reply to the op "searchjoinnp" query, carrying one svcnum. getDataString prints only the
 * inherited part, not svcnum.
 */
package com.sk.vas.np.net;

public class IFS_NP_COMMON_R_JOIN_LEGACY_RES extends NetResponse {

	// 응답파라미터
	public String svcnum;

	@Override
	public String toString() {
		return " {" + super.toString() 
				+ "\n, svcnum=" + svcnum
				+ "\n}";
	}

	@Override
	public String getDataString() {
		return getClass().getSimpleName() + "\n" + super.toString();
	}

}
