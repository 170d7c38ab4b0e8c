/*
 * Keeps app settings as static getter/setter pairs. Each setting lives in its own private
 * SharedPreferences file whose name equals its key, and is written with a synchronous commit.
 * Secret strings go through EncryptedFileStore under dot-prefixed names, encrypted with the
 * caller's skey_passwd; the keystore_use flag picks their backend. clearSecureData removes the
 * secrets and turns off auto login. resetPreferences calls it and then writes fixed values for
 * most flags.
 */
package com.sk.vas.np.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Calendar;

public class PrefStore
{

	public static void setReportPhoneNumber(Context context, String report_num)
	{
		// commit blocks until the write finishes and returns a success flag, which this method and
		// every other setter here ignore.
		SharedPreferences prefs = context.getSharedPreferences("ReportPhoneNumber", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putString("ReportPhoneNumber", report_num);
		e.commit();
	}

	public static void setContractTime(Context context, long time)
	{
		SharedPreferences prefs = context.getSharedPreferences("ContractTime", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putLong("ContractTime", time);
		e.commit();
	}

	public static long getContractTime(Context context)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		SharedPreferences prefs = context.getSharedPreferences("ContractTime", Context.MODE_PRIVATE);
		// Returns 0 when nothing is stored; resetPreferences also writes 0.
		return prefs.getLong("ContractTime", 0);
	}
	
	public static void setAdAgree(Context context, int agree)
	{
		SharedPreferences prefs = context.getSharedPreferences("adAgree", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putInt("adAgree", agree);
		e.commit();
	}

	public static int getAdAgree(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("adAgree", Context.MODE_PRIVATE);
		// Defaults to 0, the same value resetPreferences writes back.
		return prefs.getInt("adAgree", 0);
	}
	
	public static void setOptAgree(Context context, int agree)
	{
		SharedPreferences prefs = context.getSharedPreferences("optAgree", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putInt("optAgree", agree);
		e.commit();
	}

	public static int getOptAgree(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("optAgree", Context.MODE_PRIVATE);
		return prefs.getInt("optAgree", 0);
	}
	
	public static void setStartFirst(Context context, boolean start)
	{
		SharedPreferences prefs = context.getSharedPreferences("startFirst", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("startFirst", start);
		e.commit();
	}

	public static boolean isStartFirst(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("startFirst", Context.MODE_PRIVATE);
		// Reads true until setStartFirst(false) is called, so a fresh install counts as a first
		// start.
		return prefs.getBoolean("startFirst", true);
	}

	public static void setOnoffDialog(Context context, boolean start)
	{
		SharedPreferences prefs = context.getSharedPreferences("onoffDialog", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("onoffDialog", start);
		e.commit();
	}

	public static boolean isOnoffDialog(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("onoffDialog", Context.MODE_PRIVATE);
		// Defaults to true when never set.
		return prefs.getBoolean("onoffDialog", true);
	}
	
	public static void setSelectPermission(Context context, boolean start)
	{
		SharedPreferences prefs = context.getSharedPreferences("selectPermission", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("selectPermission", start);
		e.commit();
	}
	

	public static void setAppFinishedFromMyNumber(Context context, boolean finished)
	{
		SharedPreferences prefs = context.getSharedPreferences("AppFinishedFromMyNumber", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("AppFinishedFromMyNumber", finished);
		e.commit();
	}

	public static boolean isAppFinishedFromMyNumber(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("AppFinishedFromMyNumber", Context.MODE_PRIVATE);
		// Defaults to true, the same value resetPreferences restores.
		return prefs.getBoolean("AppFinishedFromMyNumber", true);
	}

	public static void setDbFirstOrUpdate(Context context, boolean firstOrUpdate)
	{
		SharedPreferences prefs = context.getSharedPreferences("db_FirstOrUpdate", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("db_FirstOrUpdate", firstOrUpdate);
		e.commit();
	}
	
	public static boolean isDbFirstOrUpdate(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("db_FirstOrUpdate", Context.MODE_PRIVATE);
		// Defaults to false, matching the reset value.
		return prefs.getBoolean("db_FirstOrUpdate", false);
	}
	
	public static void setDbRestore(Context context, boolean restore)
	{
		SharedPreferences prefs = context.getSharedPreferences("db_restore", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("db_restore", restore);
		e.commit();
	}
	
	public static boolean isDbRestore(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("db_restore", Context.MODE_PRIVATE);
		return prefs.getBoolean("db_restore", false);
	}
	
	public static void setKeystoreUse(Context context, boolean use)
	{
		SharedPreferences prefs = context.getSharedPreferences("keystore_use", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("keystore_use", use);
		e.commit();
	}
	
	public static boolean isKeystoreUse(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("keystore_use", Context.MODE_PRIVATE);
		// Decides whether every secret read, write and delete in this class and EncryptedFileStore
		// goes to SecureStore (true) or to files (false, the default). Flipping it does not move
		// values that are already stored. resetPreferences leaves this flag untouched, so the
		// backend stays the same across a reset.
		return prefs.getBoolean("keystore_use", false);
	}
	
	public static void setRetrieverUse(Context context, boolean use)
	{
		SharedPreferences prefs = context.getSharedPreferences("retriever_use", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("retriever_use", use);
		e.commit();
	}
	
	public static boolean isRetrieverUse(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("retriever_use", Context.MODE_PRIVATE);
		// Unlike most flags here, this one defaults to true.
		return prefs.getBoolean("retriever_use", true);
	}

	public static void setTutorial(Context context, boolean usedTutorial)
	{
		SharedPreferences prefs = context.getSharedPreferences("Tutorial", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("Tutorial", usedTutorial);
		e.commit();
	}

	public static boolean isTutorial(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("Tutorial", Context.MODE_PRIVATE);
		return prefs.getBoolean("Tutorial", false);
	}

	/**
	 * Stores four secrets under the same password; .passwd is not among them and is saved
	 * separately through setPasswd. Each save swallows its own errors, so a failure in one secret
	 * does not stop the later ones from being written.
	 */
	public static void saveAllSecrets(Context context, String sregnum, String token, String skey, String sphone_num, String skey_passwd)
	{
		setRegNum(context, sregnum, skey_passwd);
		setToken(context, token, skey_passwd);
		setSymKey(context, skey, skey_passwd);
		setPhoneNumber(context, sphone_num, skey_passwd);
	}

	/**
	 * Deletes from the backend the flag selects at call time; entries left in the other backend
	 * remain.
	 */
	public static void clearSecureData(Context context)
	{
		// A single try wraps every removal, so an exception from one SecureStore.removeSecure
		// skips the removals after it. The auto-login flag below still runs because it sits
		// outside the try.
		try
		{
			if (PrefStore.isKeystoreUse(context))
			{
				SecureStore.removeSecure(context, ".phonenumber");
				SecureStore.removeSecure(context, ".symkey");
				SecureStore.removeSecure(context, ".token");
				SecureStore.removeSecure(context, ".regnum");
				SecureStore.removeSecure(context, ".passwd");
			}
			else
			{
				EncryptedFileStore.deleteFile(context, ".phonenumber");
				EncryptedFileStore.deleteFile(context, ".symkey");
				EncryptedFileStore.deleteFile(context, ".token");
				EncryptedFileStore.deleteFile(context, ".regnum");
				EncryptedFileStore.deleteFile(context, ".passwd");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		setEnableAutoLogin(context, false);
	}

	/**
	 * Private, so the phone number is only written through saveAllSecrets.
	 */
	private static void setPhoneNumber(Context context, String sphone_num, String skey_passwd)
	{
		EncryptedFileStore.saveEncryptedValue(context, ".phonenumber", sphone_num, skey_passwd);
	}

	public static String getPhoneNumber(Context context, String skey_passwd)
	{
		// Returns null if the entry is missing, the password is wrong or decryption throws, since
		// loadEncryptedValue catches all exceptions.
		return EncryptedFileStore.loadEncryptedValue(context, ".phonenumber", skey_passwd);
	}

	public static void setSymKey(Context context, String skey, String skey_passwd)
	{
		EncryptedFileStore.saveEncryptedValue(context, ".symkey", skey, skey_passwd);
	}

	public static String getSymKey(Context context, String skey_passwd)
	{
		return EncryptedFileStore.loadEncryptedValue(context, ".symkey", skey_passwd);
	}

	public static void setToken(Context context, String token, String skey_passwd)
	{
		EncryptedFileStore.saveEncryptedValue(context, ".token", token, skey_passwd);
	}

	public static String getToken(Context context, String skey_passwd)
	{
		return EncryptedFileStore.loadEncryptedValue(context, ".token", skey_passwd);
	}

	public static void setRegNum(Context context, String sregnum, String skey_passwd)
	{
		EncryptedFileStore.saveEncryptedValue(context, ".regnum", sregnum, skey_passwd);
	}

	public static String getRegNum(Context context, String skey_passwd)
	{
		return EncryptedFileStore.loadEncryptedValue(context, ".regnum", skey_passwd);
	}


	/**
	 * This flag is independent of the encrypted .passwd value; clearing one leaves the other as it
	 * was.
	 */
	public static void setEnablePasswd(Context context, boolean useQwPassword)
	{
		SharedPreferences prefs = context.getSharedPreferences("EnablePasswd", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("EnablePasswd", useQwPassword);
		e.commit();
	}

	public static boolean isEnablePasswd(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("EnablePasswd", Context.MODE_PRIVATE);
		return prefs.getBoolean("EnablePasswd", false);
	}

	public static void setPasswd(Context context, String passwd, String skey_passwd)
	{
		// clearSecureData removes this value too, although saveAllSecrets never writes it.
		EncryptedFileStore.saveEncryptedValue(context, ".passwd", passwd, skey_passwd);
	}

	public static String getPasswd(Context context, String skey_passwd)
	{
		return EncryptedFileStore.loadEncryptedValue(context, ".passwd", skey_passwd);
	}


	public static void setFingerPrint(Context context, boolean useFingerPrint)
	{
		SharedPreferences prefs = context.getSharedPreferences("FingerPrint", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("FingerPrint", useFingerPrint);
		e.commit();
	}

	public static boolean isFingerPrint(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("FingerPrint", Context.MODE_PRIVATE);
		return prefs.getBoolean("FingerPrint", false);
	}
	
	public static void setEnableAutoLogin(Context context, boolean use)
	{
		SharedPreferences prefs = context.getSharedPreferences("EnableAutoLogin", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("EnableAutoLogin", use);
		// clearSecureData also writes false here after removing the secrets.
		e.commit();
	}

	public static boolean isEnableAutoLogin(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("EnableAutoLogin", Context.MODE_PRIVATE);
		return prefs.getBoolean("EnableAutoLogin", false);
	}
	


	public static void setEnableIndicator(Context context, boolean enable)
	{
		SharedPreferences prefs = context.getSharedPreferences("EnableIndicator", Context.MODE_PRIVATE);
		Editor e = prefs.edit();
		e.putBoolean("EnableIndicator", enable);
		e.commit();
	}

	public static boolean isEnableIndicator(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("EnableIndicator", Context.MODE_PRIVATE);
		return prefs.getBoolean("EnableIndicator", false);
	}
	
	/**
	 * Clears secrets first, then writes explicit values rather than removing keys. Each value
	 * written equals its getter's default, so later reads behave like a fresh install.
	 * ReportPhoneNumber, keystore_use, retriever_use and onoffDialog are not touched.
	 */
	public static void resetPreferences(Context context)
	{
		clearSecureData(context);

		PrefStore.setContractTime(context, 0);

		PrefStore.setAppFinishedFromMyNumber(context, true);
		PrefStore.setTutorial(context, false);
		PrefStore.setEnablePasswd(context, false);
		PrefStore.setFingerPrint(context, false);
		PrefStore.setEnableAutoLogin(context, false);
		PrefStore.setEnableIndicator(context, false);
		
		PrefStore.setDbFirstOrUpdate(context, false);
		PrefStore.setDbRestore(context, false);
		
		PrefStore.setAdAgree(context, 0);
		PrefStore.setOptAgree(context, 0);

		PrefStore.setSelectPermission(context, false);
		PrefStore.setStartFirst(context, true);
	}
}
