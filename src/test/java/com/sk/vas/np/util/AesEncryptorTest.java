/*
 * Checks that AesEncryptor round-trips a mixed Korean and ASCII string with a 24-character key,
 * and that a wrong key, a too-short key or null input gives null instead of throwing.
 */
package com.sk.vas.np.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesEncryptorTest
{
	private static final String KEY = "abcdefghijklmnopqrstuvwx";

	@Test
	public void decryptReturnsWhatEncryptSealed()
	{
		String sealed = AesEncryptor.encrypt("토큰 token-1", KEY);
		assertNotEquals("토큰 token-1", sealed);
		assertEquals("토큰 token-1", AesEncryptor.decrypt(sealed, KEY));
	}

	@Test
	public void failuresGiveNull()
	{
		String sealed = AesEncryptor.encrypt("secret", KEY);
		assertNull(AesEncryptor.decrypt(sealed, "xwvutsrqponmlkjihgfedcba"));
		assertNull(AesEncryptor.encrypt("secret", "short"));
		assertNull(AesEncryptor.decrypt(null, KEY));
	}
}
