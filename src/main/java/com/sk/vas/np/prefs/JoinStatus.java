/*
 * Four join states as plain enum constants, with no fields or methods.
 */
package com.sk.vas.np.prefs;

public enum JoinStatus
{
	UNNOWN,
	
	NOT_JOIN,	
	JOIN_OFF,	
	JOIN_ON;
	
}
