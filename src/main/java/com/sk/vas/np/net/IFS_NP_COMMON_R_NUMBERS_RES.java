/*
 * Holds the multino-list reply as NumberData entries, each printing its multino.
 */
package com.sk.vas.np.net;

import java.util.List;

public class IFS_NP_COMMON_R_NUMBERS_RES extends NetResponse {

	// 응답파라미터
	public List<NumberData> data;
	
	public class NumberData {
        public String multino;

		@Override
		public String toString() {
			return "\n {" + "\n, multino=" + multino 
					+ "\n}";
		}
	}
	
	@Override
	public String toString() {
		return " {" + super.toString()
				+ "\n, data='" + data + "'"
				+ "\n}";
	}

	@Override
	public String getDataString() {
		// Unlike the other replies, this calls its own toString, so the data list appears in the
		// output.
		return getClass().getSimpleName() + "\n" + toString();
	}

}
