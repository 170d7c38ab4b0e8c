/*
 * Exercises KoreanTextUtil's initial-consonant matching and phone number formatting, plus
 * DeviceUtil's number encoding and its network check with no mobile network info.
 */
package com.sk.vas.np.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sk.vas.np.prefs.NumberType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoreanTextUtilTest
{
	@Test
	public void initialsMatchAndNumbersAreFormatted()
	{
		assertTrue(KoreanTextUtil.matchesInitials("홍길동", "ㄱㄷ"));
		assertEquals("010-1234-5678", KoreanTextUtil.formatPhoneNumber("01012345678"));
	}

	@Test
	public void initialMatchRules()
	{
		assertTrue(KoreanTextUtil.matchesInitials("김김철", "ㄱㅊ"));
		// A query can mix plain letters, full syllables and initials, and can match starting
		// partway into the name.
		assertTrue(KoreanTextUtil.matchesInitials("Mr 홍길동", "r 홍ㄱ"));
		assertFalse(KoreanTextUtil.matchesInitials("홍길동", "ㄷㄱ"));
		// A query longer than the name never matches.
		assertFalse(KoreanTextUtil.matchesInitials("홍", "ㅎㄱ"));
		assertFalse(KoreanTextUtil.matchesInitials(null, "ㅎ"));
		// An empty query matches any name.
		assertTrue(KoreanTextUtil.matchesInitials("홍길동", ""));
		// findInitialMatch returns the name's syllables that the initials matched, or null when
		// there is no match.
		assertEquals("길동", KoreanTextUtil.findInitialMatch("홍길동", "ㄱㄷ"));
		assertNull(KoreanTextUtil.findInitialMatch("홍길동", "ㄷㄱ"));
	}

	@Test
	public void plusPrefixRules()
	{
		// The prefix is kept and only the digits after it are hyphenated; text that is not a
		// number comes back unchanged.
		assertEquals("*281-010-1234-5678", KoreanTextUtil.formatPhoneNumber("*28101012345678"));
		assertEquals("abc", KoreanTextUtil.formatPhoneNumber("abc"));
		assertEquals("*2810101", KoreanTextUtil.togglePlusPrefix("0101"));
		assertEquals("0101", KoreanTextUtil.togglePlusPrefix("*2810101"));
		assertEquals("0101", KoreanTextUtil.removePlusPrefix("0101"));
		// The hyphens are dropped and the *281 prefix is added for a plus number.
		assertEquals("*28101012345678", DeviceUtil.encodeNumber(NumberType.PLUSNUMBER, "010-1234-5678"));
	}

	/** A Wi-Fi-only device has no mobile network info; its Wi-Fi here is off. */
	@Test
	public void networkIsReadWithoutAMobileRadio()
	{
		Context app = RuntimeEnvironment.getApplication();
		// A null mobile entry models a device with no mobile radio, so the check must not depend
		// on that entry.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(DeviceUtil.isNetworkConnected(app));
	}
}
