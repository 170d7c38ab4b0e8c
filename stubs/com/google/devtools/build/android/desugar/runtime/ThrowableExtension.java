/*
 * Stand-in for the desugar runtime's ThrowableExtension, which no registry serves:
 * only the member the app calls.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension
{
	private ThrowableExtension()
	{
	}

	public static void printStackTrace(Throwable throwable)
	{
		throwable.printStackTrace();
	}
}
