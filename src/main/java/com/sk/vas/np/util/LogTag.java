/*
 * Holds a log tag: the class name as tag, the short name in both tagName and simpleName, and a
 * thread.
 */
package com.sk.vas.np.util;

public class LogTag
{
	public final String tag;
	public final String tagName;
	public final String simpleName;
	public final Thread thread;

	public LogTag(String className, String simpleName, Thread thread)
	{
		this.tag = className;
		this.tagName = simpleName;
		this.simpleName = simpleName;
		this.thread = thread;
	}
}
