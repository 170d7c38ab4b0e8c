/*
 * Two plain enum constants, MYNUMBER and PLUSNUMBER, with no behavior.
 */
package com.sk.vas.np.prefs;

public enum NumberType
{
	MYNUMBER,
	PLUSNUMBER;	
}
