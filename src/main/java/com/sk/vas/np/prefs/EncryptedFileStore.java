/*
 * Encrypts string values with AesEncryptor under a caller-given password and stores them either
 * through SecureStore or as files in the app's private files directory. The backend is picked on
 * each call from PrefStore.isKeystoreUse. Saving and loading check that flag separately, so
 * changing it strands values written under the other setting. Any exception is printed and
 * swallowed: a save fails silently and a load returns null.
 */
package com.sk.vas.np.prefs;

import android.content.Context;

import com.sk.vas.np.util.AesEncryptor;
import com.sk.vas.np.util.LogTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class EncryptedFileStore
{

	private static LogTag log = new LogTag(PrefStore.class.getName(), PrefStore.class.getSimpleName(), Thread.currentThread());
	
	public static void saveEncryptedValue(Context context, String keyname, String value, String passwd)
	{

		try
		{
			if (PrefStore.isKeystoreUse(context))
				SecureStore.putSecure(context, keyname, AesEncryptor.encrypt(value, passwd));
			else
				writeFile(context, keyname, AesEncryptor.encrypt(value, passwd));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String loadEncryptedValue(Context context, String keyname, String passwd)
	{
		try
		{
			if (PrefStore.isKeystoreUse(context))
			{
				String value = SecureStore.getSecure(context, keyname);
				return AesEncryptor.decrypt(value, passwd);
			}
			else
			{
				byte[] val = readFile(context, keyname);
				
				// The platform default charset decodes the bytes here, matching the getBytes call
				// in writeFile.
				return AesEncryptor.decrypt(new String(val), passwd);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static void deleteFile(Context context, String basename)
	{
		File file = new File(getStorageDir(context), basename);
		file.delete();
		return;
	}

	private static File getStorageDir(Context context)
	{
		return context.getFilesDir();
		
	}

	private static void writeFile(Context context, String name, String value) throws IOException
	{
		File file = new File(getStorageDir(context), name);
		FileOutputStream fos = new FileOutputStream(file);
		try
		{
			fos.write(value.getBytes());
		}
		finally
		{
			fos.close();
		}
		return;

	}

	private static byte[] readFile(Context context, String name) throws IOException
	{
		File file = new File(getStorageDir(context), name);
		// The array is sized from the file length. For example, with length 10 and a first read of
		// 6, remain becomes 4, and the loop copies the next chunk into bytes starting at offset 6.
		int size = (int) file.length();
		byte[] bytes = new byte[size];
		byte[] tmpBuff = new byte[size];
		FileInputStream fis = new FileInputStream(file);
		try
		{
			int read = fis.read(bytes, 0, size);
			if (read < size)
			{
				int remain = size - read;
				while (remain > 0)
				{
					read = fis.read(tmpBuff, 0, remain);
					System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
					remain -= read;
				}
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			fis.close();
		}

		return bytes;
	}
}
