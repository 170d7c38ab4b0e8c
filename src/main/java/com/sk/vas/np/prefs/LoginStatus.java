package com.sk.vas.np.prefs;

/**
 * Order sets ordinal(), so reordering changes any stored ordinals.
 */
public enum LoginStatus
{
	NO_HISTORY, 	// 로그인 한적이 있는지
	SIM_CHANGED,	// SIM을 바꾸었는지
	INVALID_SAVED_KEY,
	
	SAFE;
	
}
