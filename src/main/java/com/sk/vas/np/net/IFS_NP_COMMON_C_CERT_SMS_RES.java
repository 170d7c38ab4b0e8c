/*
 * Holds the reply to the SMS send request. idx is the only field it adds to NetResponse, and
 * getDataString prints only the inherited part.
 */
package com.sk.vas.np.net;

public class IFS_NP_COMMON_C_CERT_SMS_RES extends NetResponse {

	// 응답파라미터
	public String										idx;

	@Override
	public String toString() {
		return " {" + super.toString()
				+ "\n, idx=" + idx
				+ "\n}";
	}

	@Override
	public String getDataString() {
		return getClass().getSimpleName() + "\n" + super.toString();
	}

}
