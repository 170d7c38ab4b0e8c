/*
 * Wraps android.util.Log behind one static switch, debugEnabled, which starts false, so nothing is
 * logged until setDebugEnabled(true); logThrowable obeys the same switch.
 */
package com.sk.vas.np.util;

import android.util.Log;

public class LogUtil
{
	public static boolean debugEnabled;
	
	public static void setDebugEnabled(boolean enabled)
	{
		debugEnabled = enabled;
	}
	
	protected static String formatMessage(LogTag tag, String message)
	{
		String result = null;

		if (tag != null && tag.thread != null)
		{
			try
			{
				// Walks the current stack from the top and uses the first frame whose class name
				// contains tag.tagName as the method-and-line prefix. With no such frame, or with
				// a null tag or thread, the message is returned unchanged.
				StackTraceElement[] elemets = Thread.currentThread().getStackTrace();
				for (StackTraceElement elem : elemets)
				{
					String name = elem.getClassName();
					if (name.contains(tag.tagName))
					{
						result = elem.getMethodName() + "() [" + elem.getLineNumber() + "] ";
						break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (result != null)
		{
			// The prefix already ends with a space, so the output reads like "load() [42]
			// message", with two spaces.
			result += " " + message;
			return result;
		}
		else
		{
			return message;
		}
	}

	public static void debug(LogTag tag, String message)
	{
		if (debugEnabled)
		{
			Log.d(tag.tagName, formatMessage(tag, message));
		}
	}

	public static void info(LogTag tag, String message)
	{
		if (debugEnabled)
		{
			Log.i(tag.tagName, formatMessage(tag, message));
		}
	}

	public static void verbose(LogTag tag, String message)
	{
		if (debugEnabled)
		{
			Log.v(tag.tagName, formatMessage(tag, message));
		}
	}

	public static void warn(LogTag tag, String message)
	{
		if (debugEnabled)
		{
			Log.w(tag.tagName, formatMessage(tag, message));
		}
	}

	public static void error(LogTag tag, String message)
	{
		if (debugEnabled)
		{
			Log.e(tag.tagName, formatMessage(tag, message));
		}
	}

	public static void logThrowable(Throwable tr)
	{
		if (debugEnabled)
		{
			tr.printStackTrace();
		}
	}
}
