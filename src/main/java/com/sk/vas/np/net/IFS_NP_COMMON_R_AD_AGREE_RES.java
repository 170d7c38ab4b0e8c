package com.sk.vas.np.net;

/**
 * Holds the ad-consent reply. decode() derives isagree from the numeric adagree after the
 * inherited decoding has run.
 */
public class IFS_NP_COMMON_R_AD_AGREE_RES extends NetResponse {

	// 응답파라미터
	// adagree 1: 동의
	public int adagree;
	public String regdate;
	
	public boolean isagree;
	
	@Override
	public String toString() {
		return " {" + super.toString() 
				+ "\n, adagree=" + adagree 
				+ "\n, regdate=" + regdate 
                + "\n, isagree=" + isagree
				+ "\n}";
	}
	
	@Override
	public void decode() {
		super.decode();
		// Only the value 1 counts as agreement. A value of 0 or 2, or an absent field (which
		// leaves the int at its default 0), sets isagree to false.
		if(adagree == 1) {
			isagree = true;
		} else {
			isagree = false;
		}
	}
	
	@Override
	public String getDataString() {
		return getClass().getSimpleName() + "\n" + super.toString();
	}

}
