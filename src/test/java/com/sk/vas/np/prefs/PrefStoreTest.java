/*
 * Checks that PrefStore returns secrets only for the key they were saved with, in both the plain
 * and the keystore backend, and that resetPreferences clears only the backend chosen at that
 * moment. setKeystoreUse decides where later saves and reads go, so the order of calls in each
 * test is part of what is tested.
 */
package com.sk.vas.np.prefs;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest
{
	/**
	 * WRONG is KEY reversed: it has the same length and letters in a different order, so a null
	 * read shows that the key's content is checked.
	 */
	private static final String KEY = "abcdefghijklmnopqrstuvwx";
	private static final String WRONG = "xwvutsrqponmlkjihgfedcba";
	private final Context context = RuntimeEnvironment.getApplication();

	private void saveAndCheck()
	{
		PrefStore.saveAllSecrets(context, "reg", "tok", "sym", "01012345678", KEY);
		assertEquals("reg", PrefStore.getRegNum(context, KEY));
		assertEquals("tok", PrefStore.getToken(context, KEY));
		assertEquals("sym", PrefStore.getSymKey(context, KEY));
		assertEquals("01012345678", PrefStore.getPhoneNumber(context, KEY));
		// A read with the wrong key yields null rather than a garbled value.
		assertNull(PrefStore.getToken(context, WRONG));
	}

	@Test
	public void secretsSurviveUnderTheirKeyOnly()
	{
		saveAndCheck();
	}

	@Test
	public void keystoreBackendKeepsSecretsToo()
	{
		PrefStore.setKeystoreUse(context, true);
		// The keystore must report ready before its backend is exercised.
		assertTrue(SecureStore.isKeyStoreReady(context));
		saveAndCheck();
		PrefStore.setPasswd(context, "1234", KEY);
		assertEquals("1234", PrefStore.getPasswd(context, KEY));
	}

	@Test
	public void clearingDropsSecretsOfTheChosenBackendAndAutoLogin()
	{
		PrefStore.setKeystoreUse(context, true);
		PrefStore.saveAllSecrets(context, "reg", "tok", "sym", "010", KEY);
		PrefStore.setEnableAutoLogin(context, true);
		PrefStore.setKeystoreUse(context, false);
		// With the keystore off again, this second set goes to the plain backend, so each backend
		// now holds different values.
		PrefStore.saveAllSecrets(context, "reg2", "tok2", "sym2", "011", KEY);

		// Clears the plain backend, the one chosen last, drops auto-login and makes the next start
		// a first start again.
		PrefStore.resetPreferences(context);
		assertNull(PrefStore.getToken(context, KEY));
		assertFalse(PrefStore.isEnableAutoLogin(context));
		assertTrue(PrefStore.isStartFirst(context));
		PrefStore.setKeystoreUse(context, true);
		// Switching back finds the keystore's "tok" intact, so the reset left the other backend
		// alone.
		assertEquals("tok", PrefStore.getToken(context, KEY));
	}
}
